// Stand-in for MaterialScrollBar (com.turingtechnologies.materialscrollbar, not served by any registry): only the members this app calls.
package com.turingtechnologies.materialscrollbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The bubble a DragScrollBar shows beside its handle while it is dragged. Subclasses give the text
 * for an adapter position.
 */
public abstract class Indicator extends TextView {

    protected Indicator(Context context) {
        super(context);
        int size = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                context.getResources().getDisplayMetrics()));
        setMinWidth(size);
        setMinHeight(size);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        setIndicatorColor(Color.DKGRAY);
    }

    /** The text for this adapter position, or null for none. */
    protected abstract String getTextElement(int position, RecyclerView.Adapter adapter);

    void setIndicatorColor(int color) {
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(color);
        setBackground(background);
    }
}
