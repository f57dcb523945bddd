/*
 * Hosts the settings screens: a root preference list, plus sub-screens that replace it in the
 * container and sit on the fragment back stack. Back handling pops that stack and restores the
 * root title when it empties. Folder picks from the chooser dialog are saved as archive paths,
 * keyed by the dialog's tag. Colour changes from the theme screen are written to MusicPreferences,
 * pushed into the ThemeColors singleton, applied to this activity's bars, and announced through a
 * local broadcast so other listeners in the app can re-tint.
 */
package com.rentenix.filemanager.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import com.afollestad.materialdialogs.folderselector.FolderChooserDialog;
import com.rentenix.filemanager.listing.FilePreferences;
import com.rentenix.filemanager.settings.AdvanceSettingsFragment;
import com.rentenix.filemanager.settings.ArchiveSettingsFragment;
import com.rentenix.filemanager.settings.GeneralSettingsFragment;
import com.tools.apps.filemanager.R;

import app.core.CursorUtils;
import app.artwork.MusicPreferences;
import app.artwork.ThemeColors;
import app.artwork.ThemePrefs;
import app.fragment.ThemeSettingsFragment;
import ext.common.base.launch.ActivityLauncher;

import java.io.File;

public class SettingsActivity extends BaseMusicSettingsActivity implements FolderChooserDialog.FolderCallback {

    public static final int NO_VALUE = 0;

    @Override
    public void onFolderChooserDismissed(FolderChooserDialog dialog) {}

    @Override
    public void onFolderSelection(FolderChooserDialog dialog, File whichDir) {
        if("archive_extract_path".equalsIgnoreCase(dialog.getTag())) {
            FilePreferences.getInstance(this).saveString("zip_extract_path", whichDir.getAbsolutePath());
        } else {
            FilePreferences.getInstance(this).saveString("zip_create_path", whichDir.getAbsolutePath());
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        int index = fm.getBackStackEntryCount();

        if (index == 0) {
            super.onBackPressed();
        } else {
            fm.popBackStack();
            if (index == 1) {
                setTitle(R.string.menu_setting);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setupToolbar();
        applyTheme(false);

        getSupportActionBar();
        findViewById(R.id.background);
        getPrimaryColor();
        // The status bar takes the current primary colour before the root settings list is shown.
        tintStatusBar(getPrimaryColor());
        CursorUtils.showFragment(this, new SettingsFragment());
    }

    protected void openProVersion() {
        // Builds a market: URI from the package name held in the pro_package_name string resource
        // and hands it to whatever app handles that scheme.
        final Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + getString(R.string.pro_package_name)));
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up/home calls the superclass back handling directly, not the override above, so the
        // title reset there is skipped. The item is then still passed to the superclass handler.
        if (id == android.R.id.home) {
            super.onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onAccentColorChanged(int pos, int color) {
        MusicPreferences.getInstance(this).putInt("accent_color_position", pos);
        MusicPreferences.getInstance(this).putInt("accent_color", color);
        ThemeColors.getInstance().setAccentColor(color);
        applyThemeColors(color);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("accent_color_changed").putExtra("color", color));
    }

    @Override
    public void onPrimaryColorChanged(int pos, int color) {
        MusicPreferences.getInstance(this).putInt("theme_color_position", pos);
        MusicPreferences.getInstance(this).putInt("theme_color_new", color);
        ThemeColors.getInstance().setPrimaryColor(color);
        updateTaskDescription(color,false);
        tintStatusBar(color);
        setActionBarColor(color);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("theme_color_changed").putExtra("color", color));

    }

    /**
     * The grid dialog's reset: back to the colours and palette positions ThemePrefs falls back to.
     */
    @Override
    protected void onSettingsReset() {
        // Both defaults go through the normal change handlers, so a reset is saved, applied and
        // broadcast exactly like a user's pick.
        onPrimaryColorChanged(2, ThemePrefs.defaultThemeColor);
        onAccentColorChanged(5, ThemePrefs.defaultAccentColor);
    }

    /**
     * The root settings list. Each entry it handles is looked up once, and clicks are told apart
     * by comparing the clicked preference by reference against the stored fields.
     */
    public static class SettingsFragment extends app.fragment.SettingsFragment implements Preference.OnPreferenceClickListener {



        /**
         * Each key must exist in the preferences XML, because findPreference returns null for an
         * unknown key and the listener call that follows would then throw.
         */
        private String themeKey = "theme";
        private String advanceKey = "advance" ;
        private String excludedKey = "excluded" ;
        private String generalKey = "general" ;
        private String archiveKey = "archive" ;
        private Preference themePref;
        private Preference advancePref;
        private Preference excludedPref;
        private Preference generalPref;
        private Preference archivePref;

        private Preference recPref;
        private Preference feedbackPref;
        private Preference viewOnPlayStorePref;
        private Preference privacyPolicyPref;
        @Override
        protected void initPreferences(PreferenceScreen masterPreference) {


            // The fields are kept so onPreferenceClick can match the clicked object by identity.
            // One listener, this fragment, serves all nine entries.
            themePref = masterPreference.findPreference(themeKey);
            themePref.setOnPreferenceClickListener(this);
            archivePref =  masterPreference.findPreference(archiveKey);
            archivePref.setOnPreferenceClickListener(this);
            advancePref = masterPreference.findPreference(advanceKey);
            advancePref.setOnPreferenceClickListener(this);
            generalPref = masterPreference.findPreference(generalKey);
            generalPref.setOnPreferenceClickListener(this);
            excludedPref = masterPreference.findPreference(excludedKey);
            excludedPref.setOnPreferenceClickListener(this);
            recPref = masterPreference.findPreference("rec");
            recPref.setOnPreferenceClickListener(this);
            feedbackPref = masterPreference.findPreference("free");
            feedbackPref.setOnPreferenceClickListener(this);
            viewOnPlayStorePref = masterPreference.findPreference("view_on_play_store");
            viewOnPlayStorePref.setOnPreferenceClickListener(this);
            privacyPolicyPref = masterPreference.findPreference("privacy_policy");
            privacyPolicyPref.setOnPreferenceClickListener(this);

        }

        @Override
        protected int getPreferencesResId() {
            return R.xml.preferences;
        }

        @Override
        protected int getTitleResId() {
            return R.string.menu_setting;
        }

        /**
         * Requires an attached fragment, because getActivity is used without a null check;
         * onPreferenceClick checks that before calling in. Adding to the back stack lets back
         * return to this list and feeds the activity's entry count. A finishing activity gets no
         * transaction.
         */
        public void replaceFragment(Fragment fragment) {
            FragmentActivity activity = getActivity();
            if (!activity.isFinishing()) {
                try {
                    FragmentTransaction fm = activity.getSupportFragmentManager().beginTransaction();
                    fm.replace(R.id.container, fragment);
                    fm.addToBackStack(null);
                    fm.commit();
                } catch (Exception e) {
                    // retry with the fallback commit
                    try {
                        FragmentTransaction fm = activity.getSupportFragmentManager().beginTransaction();
                        fm.replace(R.id.container, fragment);
                        fm.addToBackStack(null);
                        fm.commitAllowingStateLoss();
                    } catch (Exception retryError) {
                        retryError.printStackTrace();
                    }
                }
            }
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            if (getActivity() == null) {
                return false;
            }
            if(preference == themePref) {
                replaceFragment(new ThemeSettingsFragment());
            } else if(preference == advancePref) {
                replaceFragment(new AdvanceSettingsFragment());
            } else if(preference == archivePref) {
                replaceFragment(new ArchiveSettingsFragment());
            } else if(preference == generalPref) {
                replaceFragment(new GeneralSettingsFragment());
            }
            else if(preference == excludedPref) {
                // The excluded-paths list opens as a separate activity rather than as a
                // sub-screen, so it adds nothing to this fragment back stack.
                ActivityLauncher.startActivity(getActivity(), new Intent(getActivity(), ExcludedPathActivity.class).putExtra("type", 1));
            }
            else if (preference == recPref) {
                // Builds a recommendation text from the app's label and this package's store web
                // and market links, then offers it as plain text through a share chooser.
                Context context = getActivity();
                String packageName = context.getPackageName();
                String message = String.format("Recommend you download this app named "
                        + context.getApplicationInfo().loadLabel(context.getPackageManager()).toString()
                        + " from link: https://play.google.com/store/apps/details?id=" + packageName
                        + " or Google play link:market://details?id=" + packageName);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(Intent.EXTRA_TEXT, message);
                context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_via)));
            }
            else if (preference == feedbackPref) {
                // Opens a mail chooser with the fixed feedback address and a subject naming the
                // app by its label.
                Context context = getActivity();
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback for "
                        + context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
                intent.setType("text/html");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(Intent.createChooser(intent, "Send Mail"));
            }
            else if (preference == viewOnPlayStorePref) {
                // Opens the store listing for this app's own package name.
                String packageName = getActivity().getPackageName();
                CursorUtils.openPlayStore(getActivity(), packageName);
            }
            else if (preference == privacyPolicyPref) {
                Context context = getActivity();

                // Shows the privacy policy URL in a Custom Tab whose toolbars use the current
                // primary colour, with a share item, a back-arrow close icon and the page title.
                // The tab's intent gets the URL as data and is started directly.
                String url = getActivity().getString(R.string.privacy_policy_link);
                final CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                builder.setToolbarColor(ThemeColors.getInstance().getPrimaryColor());
                builder.setSecondaryToolbarColor(ThemeColors.getInstance().getPrimaryColor());
                builder.addDefaultShareMenuItem();
                builder.setCloseButtonIcon(BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.ic_arrow_back_white_24dp));
                builder.setShowTitle(true);
                CustomTabsIntent customTabsIntent = builder.build();

                Uri uri = Uri.parse(url);
                customTabsIntent.intent.setData(uri);
                Intent intent = customTabsIntent.intent;
                context.startActivity(intent, null);

            }
            return false;
        }
    }
}
