/*
 * Cycles a TextView through a list of strings. setTexts installs the list and shows the first
 * entry. startAnimation posts the nextText runnable on the view's handler, and each run advances
 * the index, fades the new text in over 300 ms and posts itself again. Removing the runnable
 * before every new start and on detach keeps at most one cycle running and ends it together with
 * the view.
 */
package com.common.admobadlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

/**
 * TextView that shows its texts in turn, switching with a short fade at a fixed interval.
 */
public class AnimatedTextView extends TextView {

    private String[] texts = new String[0];
    private int index;
    private long intervalMs;

    private final Runnable nextText = new Runnable() {
        @Override
        public void run() {
            if (texts.length == 0) return;
            // The index wraps around; with three texts it runs 0, 1, 2, 0.
            index = (index + 1) % texts.length;
            setAlpha(0f);
            setText(texts[index]);
            animate().alpha(1f).setDuration(300);
            postDelayed(this, intervalMs);
        }
    };

    public AnimatedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the first text at once; any cycling already running stops.
     */
    public void setTexts(String[] texts) {
        removeCallbacks(nextText);
        this.texts = texts != null ? texts : new String[0];
        index = 0;
        if (this.texts.length > 0) setText(this.texts[0]);
    }

    public void startAnimation(int interval, TimeUnit unit) {
        removeCallbacks(nextText);
        intervalMs = unit.toMillis(interval);
        postDelayed(nextText, intervalMs);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(nextText);
        super.onDetachedFromWindow();
    }
}
