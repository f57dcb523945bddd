/*
 * Template for preference screens: loads the subclass's XML, sets the activity title unless the id
 * is 0, then passes the inflated screen to initPreferences.
 */
package app.fragment;

import android.os.Bundle;

import androidx.preference.PreferenceScreen;

public abstract class SettingsFragment extends com.takisoft.preferencex.PreferenceFragmentCompat {

    @Override
    public void onCreatePreferencesFix(Bundle bundle, String s) {
        addPreferencesFromResource(getPreferencesResId());

        int titleResId = getTitleResId();
        // A title id of 0 leaves the activity title unchanged.
        if (titleResId != 0) {
            getActivity().setTitle(titleResId);
        }

        // Runs after loading, so the subclass can find the preferences by key.
        initPreferences(getPreferenceScreen());
    }

    protected abstract int getPreferencesResId();

    protected abstract int getTitleResId();

    protected abstract void initPreferences(PreferenceScreen screen);

}
