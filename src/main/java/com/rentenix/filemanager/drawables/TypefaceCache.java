/*
 * Memoizes Typeface.create results in a static map that is locked for every lookup.
 */
package com.rentenix.filemanager.drawables;

import android.graphics.Typeface;

import androidx.collection.SimpleArrayMap;

public class TypefaceCache {
	private static final SimpleArrayMap<String, Typeface> cache = new SimpleArrayMap<>();

	public static Typeface loadCachedTypeface(String name, int style) {
		SimpleArrayMap<String, Typeface> map = TypefaceCache.cache;
		synchronized (map) {
			Typeface typeface;
			// The key is the name alone, so a later call with the same name but a different style
			// returns the typeface cached first. A failed create is not stored, so the next call
			// tries again.
			if (map.indexOfKey(name) < 0) {
				try {
					Typeface created = Typeface.create(name, style);
					map.put(name, created);
					typeface = created;
				} catch (RuntimeException e) {
					typeface = null;
				}
			} else {
				typeface = map.get(name);
			}
			return typeface;
		}
	}
}
