/*
 * create returns a ShapeImpl, whose constructor only loads sans-serif-light into TypefaceCache and
 * discards the result. ShapeType and ShapeStyle are empty interfaces that it implements.
 */
package com.rentenix.filemanager.drawables;

import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;

public class IconShape extends ShapeDrawable {
	public static ShapeType create() {
		return new ShapeImpl();
	}

	public static interface ShapeStyle {
	}

	public static interface ShapeType {
	}

	public static class ShapeImpl
			implements ShapeType, ShapeStyle {

		private ShapeImpl() {
			TypefaceCache.loadCachedTypeface("sans-serif-light", Typeface.NORMAL);
		}

	}
}
