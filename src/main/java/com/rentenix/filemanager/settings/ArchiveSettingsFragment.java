/*
 * Archive settings page, inflated from archive_settings. initPreferences looks up the extract-path
 * and create-path preferences and sends their clicks to this fragment. Each click opens a
 * FolderChooserDialog tagged with that preference's key, so the two choosers can be told apart by
 * tag.
 */
package com.rentenix.filemanager.settings;

import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import app.fragment.SettingsFragment;

import com.afollestad.materialdialogs.folderselector.FolderChooserDialog;
import com.tools.apps.filemanager.R;

public class ArchiveSettingsFragment extends SettingsFragment implements Preference.OnPreferenceClickListener {

    private Preference extractPathPref, createPathPref;

    @Override
    protected void initPreferences(PreferenceScreen screen) {
        // Both keys must exist in archive_settings, since the lookup result is used without a null
        // check.
        extractPathPref = screen.findPreference("archive_extract_path");
        extractPathPref.setOnPreferenceClickListener(this);

        createPathPref = screen.findPreference("archive_create_path");
        createPathPref.setOnPreferenceClickListener(this);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preference == extractPathPref) {
            FolderChooserDialog.Builder dialog = new FolderChooserDialog.Builder(getActivity());
            // The tag is the preference key, "archive_extract_path" here or "archive_create_path"
            // below.
            dialog.tag(preference.getKey());
            dialog.show(getActivity());
        }
        if (preference == createPathPref) {
            FolderChooserDialog.Builder dialog = new FolderChooserDialog.Builder(getActivity());
            dialog.tag(preference.getKey());
            dialog.show(getActivity());
        }
        // Returning false tells the preference framework the click was not fully handled, even
        // after a dialog was shown.
        return false;
    }

    @Override
    protected int getPreferencesResId() {
        return R.xml.archive_settings;
    }

    @Override
    protected int getTitleResId() {
        return R.string.archive;
    }

}
