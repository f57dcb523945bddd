/*
 * Stores an integer setting through a seek bar that is built in code rather than from a layout
 * resource. onCreateView builds a vertical column of title, seek bar and summary, and onBindView
 * then puts the stored progress into the bar. While the user drags, each new position is offered
 * to the change listener, but the answer is acted on only when the touch ends. A rejected drag
 * snaps the bar back. An accepted drag is stored, persisted and shown in the summary in tenths. A
 * progress of zero also disables dependent preferences.
 */
package us.syvitro.perferences;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.artwork.AmazeFileUtils;

public class SeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {

    private SeekBar seekBar;

    /**
     * Set by onProgressChanged from the listener's answer for the latest position. It is cleared
     * at touch start so that a veto from an earlier drag does not carry over.
     */
    private boolean changeRejected;

    /**
     * Last accepted value, which is also the fallback for persisted and default reads.
     */
    private int progress;
    private int max = 100;

    private TextView titleView;
    private TextView summaryView;
    private int titleTextAppearance = android.R.style.TextAppearance_Medium;
    private int summaryTextAppearance = android.R.style.TextAppearance_Small;

    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeekBarPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // The bar exists only after onCreateView, so a bind before that skips it.
        if (seekBar != null)
            this.seekBar.setProgress(this.progress);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        Context context = getContext();

        Resources r = context.getResources();
        float f = r.getDisplayMetrics().density;
        // Converts dips to pixels with rounding: at density 2.0, p = (int)(20 + 0.5) = 20 and pH =
        // 30.
        int p = (int) (10 * f * 1 + 0.5f);
        int pH = (int) (15 * f * 1 + 0.5f);
        titleView = new TextView(context);
        // The default text colour is read before the text appearance is applied and set back
        // afterwards, so the appearance changes size and style but not colour.
        int colorTitle = titleView.getCurrentTextColor();

        LinearLayout layout = new LinearLayout(context);
        layout.setId(android.R.id.widget_frame);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pH, p, pH, p);

        titleView.setId(android.R.id.title);
        titleView.setSingleLine();
        // Before API 23 only the Context-taking form of setTextAppearance exists.
        if (AmazeFileUtils.isMarshmallowOrLater()) {
            titleView.setTextAppearance(titleTextAppearance);
        } else {
            titleView.setTextAppearance(getContext(), titleTextAppearance);
        }
        titleView.setTextColor(colorTitle);
        layout.addView(titleView);

        seekBar = new SeekBar(context);
        seekBar.setId(android.R.id.progress);
        seekBar.setMax(max);
        seekBar.setOnSeekBarChangeListener(this);
        layout.addView(seekBar);

        summaryView = new TextView(context);
        int colorSummary = summaryView.getCurrentTextColor();
        summaryView.setId(android.R.id.summary);
        summaryView.setSingleLine();
        if (AmazeFileUtils.isMarshmallowOrLater()) {
            summaryView.setTextAppearance(summaryTextAppearance);
        } else {
            summaryView.setTextAppearance(getContext(), summaryTextAppearance);
        }
        summaryView.setTextColor(colorSummary);
        layout.addView(summaryView);

        return layout;
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getInt(index, this.progress);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only the answer for the most recent position counts, and onStopTrackingTouch acts on it.
        this.changeRejected = !callChangeListener(progress);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {

        int progress = restorePersistedValue ? this.getPersistedInt(this.progress) : (Integer) defaultValue;
        // An equal value writes nothing and sends no notifications.
        if (this.progress != progress) {
            this.progress = progress;
            this.persistInt(progress);
            notifyDependencyChange(shouldDisableDependents());
            notifyChanged();
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        changeRejected = false;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (this.changeRejected) {
            // Restores the last accepted value, which undoes the whole drag.
            seekBar.setProgress(this.progress);
        } else {

            int progress = seekBar.getProgress();
            // Persists and notifies only on a real change; the summary below is refreshed either
            // way.
            if (this.progress != progress) {
                this.progress = progress;
                persistInt(progress);
                notifyDependencyChange(shouldDisableDependents());
                notifyChanged();
            }
            // Shown in tenths: progress 57 gives "5.7".
            setSummary((float) seekBar.getProgress() / 10 + "");

        }

    }

    @Override
    public boolean shouldDisableDependents() {
        // Zero counts as off, so dependents are disabled at 0.
        return this.progress == 0 || super.shouldDisableDependents();
    }

}
