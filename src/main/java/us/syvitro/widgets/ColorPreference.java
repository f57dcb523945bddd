/*
 * Shows a colour swatch as the widget of a non-persisted preference row. The colour and border
 * colour are held in fields and applied to the BorderCircleView of the most recently bound row,
 * both on bind and whenever setColor is called.
 */
package us.syvitro.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.tools.apps.filemanager.R;

public class ColorPreference extends Preference {

	/**
	 * Null until the first bind, so a setColor call before that only stores the values.
	 */
	private View boundView;
	private int color;
	private int borderColor;

	public ColorPreference(Context context) {
		this(context, null, 0);
		initLayouts();
	}

	public ColorPreference(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		initLayouts();
	}

	public ColorPreference(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initLayouts();
	}

	private void initLayouts() {
		setLayoutResource(R.layout.preference_custom);
		setWidgetLayoutResource(R.layout.preference_color);
		setPersistent(false);
	}

	private void updateColorView() {
		if (boundView != null) {
			BorderCircleView circle = boundView.findViewById(R.id.circle);
			// A colour of zero hides the swatch instead of drawing it.
			if (color != 0) {
				circle.setVisibility(View.VISIBLE);
				circle.setBackgroundColor(color);
				circle.setBorderColor(borderColor);
			} else {
				circle.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onBindViewHolder(PreferenceViewHolder holder) {
		super.onBindViewHolder(holder);
		boundView = holder.itemView;
		updateColorView();
	}

	public void setColor(int color, int borderColor) {
		this.color = color;
		this.borderColor = borderColor;
		updateColorView();
	}

}
