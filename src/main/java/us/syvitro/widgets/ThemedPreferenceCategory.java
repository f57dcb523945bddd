/*
 * Draws preference category titles in upper case and in the theme's accent colour, with no space
 * reserved for an icon.
 */
package us.syvitro.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import app.artwork.ThemeColors;

import com.takisoft.preferencex.PreferenceCategory;

public class ThemedPreferenceCategory extends PreferenceCategory {

	public ThemedPreferenceCategory(Context context) {
		super(context);
		setIconSpaceReserved(false);
	}

	public ThemedPreferenceCategory(Context context, AttributeSet attrs) {
		super(context, attrs);
		setIconSpaceReserved(false);
	}

	public ThemedPreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setIconSpaceReserved(false);
	}

	@Override
	public void onBindViewHolder(PreferenceViewHolder holder) {
		super.onBindViewHolder(holder);

		// The cast and calls need the bound layout to contain a TextView with the title id.
		TextView titleView = (TextView) holder.findViewById(android.R.id.title);
		titleView.setAllCaps(true);
		titleView.setTextColor(ThemeColors.getInstance().getAccentColor());
	}

}
