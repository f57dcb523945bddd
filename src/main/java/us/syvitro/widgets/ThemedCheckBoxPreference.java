/*
 * Tints the check box of a preference row from the app's theme colours each time the row is bound.
 * A checked box gets the accent colour. An unchecked box gets white or black, depending on the
 * modified flag of ThemeColors. Every constructor turns off the space reserved for an icon.
 */
package us.syvitro.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.CheckBox;

import androidx.core.content.ContextCompat;
import androidx.core.widget.CompoundButtonCompat;
import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceViewHolder;

import app.artwork.ThemeColors;

import com.tools.apps.filemanager.R;

public class ThemedCheckBoxPreference extends CheckBoxPreference {

	public ThemedCheckBoxPreference(Context context) {
		super(context);
		setIconSpaceReserved(false);
	}

	public ThemedCheckBoxPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setIconSpaceReserved(false);
	}

	public ThemedCheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setIconSpaceReserved(false);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public ThemedCheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		setIconSpaceReserved(false);
	}

	@Override
	public void onBindViewHolder(PreferenceViewHolder holder) {
		super.onBindViewHolder(holder);

		CheckBox checkBox = holder.itemView.findViewById(android.R.id.checkbox);
		// A row whose layout has no check box keeps its default tint.
		if (checkBox == null) return;

		// The tint is chosen from the checked state at the moment of binding.
		if (checkBox.isChecked()) {
			CompoundButtonCompat.setButtonTintList(checkBox, ColorStateList.valueOf(ThemeColors.getInstance().getAccentColor()));
		} else {
			CompoundButtonCompat.setButtonTintList(checkBox, ColorStateList.valueOf(
					ContextCompat.getColor(checkBox.getContext(),ThemeColors.getInstance().modified? R.color.white :R.color.black)));
		}
	}

}
