// Stand-in for MaterialScrollBar (com.turingtechnologies.materialscrollbar, not served by any registry): only the members this app calls.
package com.turingtechnologies.materialscrollbar;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Shows the upper-case letter that an INameableAdapter gives for the position; nothing for other
 * adapters.
 */
public class AlphabetIndicator extends Indicator {

    public AlphabetIndicator(Context context) {
        super(context);
    }

    @Override
    protected String getTextElement(int position, RecyclerView.Adapter adapter) {
        if (!(adapter instanceof INameableAdapter)) {
            return null;
        }
        Character c = ((INameableAdapter) adapter).getCharacterForElement(position);
        return c == null ? null : String.valueOf(Character.toUpperCase(c));
    }
}
