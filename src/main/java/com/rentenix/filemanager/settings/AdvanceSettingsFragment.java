/*
 * Advanced settings page: it only supplies the advance_settings XML and title to the
 * SettingsFragment base and wires no preferences itself.
 */
package com.rentenix.filemanager.settings;

import androidx.preference.PreferenceScreen;

import app.fragment.SettingsFragment;

import com.tools.apps.filemanager.R;

public class AdvanceSettingsFragment extends SettingsFragment {

    @Override
    protected int getPreferencesResId() {
        return R.xml.advance_settings;
    }

    @Override
    protected int getTitleResId() {
        return R.string.advance;
    }

    @Override
    protected void initPreferences(PreferenceScreen screen) {
    }
}
