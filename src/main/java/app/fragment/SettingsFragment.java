package app.fragment;

import android.os.Bundle;

import androidx.preference.PreferenceScreen;

public abstract class SettingsFragment extends com.takisoft.preferencex.b {

    @Override
    public void z(Bundle bundle, String s) {
        t(getPreferencesResId());

        int titleResId = getTitleResId();
        // A title id of 0 leaves the activity title as it is.
        if (titleResId != 0) {
            getActivity().setTitle(titleResId);
        }

        initPreferences(u());
    }

    protected abstract int getPreferencesResId();

    protected abstract int getTitleResId();

    protected abstract void initPreferences(PreferenceScreen screen);

}
