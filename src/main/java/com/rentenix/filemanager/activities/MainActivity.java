/*
 * Hosts the file manager's main screen: a tab spinner in the toolbar, a navigation drawer, and a
 * MainPagerFragment in R.id.container that does the listing. Most navigation calls look up the
 * pager through getCurrentFragment and pass the work on, doing nothing when no pager is attached.
 * A lazily created PasteQueue holds the shared file selection and its mode; delete, paste and the
 * zip and unzip paths read it and clear and reset it when they finish. Preference changes and
 * local theme broadcasts become recreate calls, color updates or list broadcasts. Back presses go
 * in order: drawer, folder history, a one-time exit warning, then an optional exit ad before tabs
 * are saved and the activity finishes.
 */
package com.rentenix.filemanager.activities;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.rentenix.filemanager.adapters.RecentListAdapter;
import com.rentenix.filemanager.adapters.StorageAdapter;
import com.rentenix.filemanager.adapters.StringListAdapter;
import com.rentenix.filemanager.background.FileOperations;
import com.rentenix.filemanager.data.FileRecord;
import com.rentenix.filemanager.dialogs.DialogUtils;
import com.rentenix.filemanager.fileops.AdController;
import com.rentenix.filemanager.fileops.FileUtils;
import com.rentenix.filemanager.listing.FilePreferences;
import com.rentenix.filemanager.fragments.MainPagerFragment;
import com.rentenix.filemanager.fragments.NavigationDrawerFragment;
import com.rentenix.filemanager.image.ImageLoader;
import com.rentenix.filemanager.listener.ItemListener;
import com.rentenix.filemanager.models.Bookmark;
import com.rentenix.filemanager.models.files.File;
import com.rentenix.filemanager.models.files.LocalFile;
import com.rentenix.filemanager.paste.PasteQueue;
import com.rentenix.filemanager.zip.ZipCallback;
import com.rentenix.filemanager.zip.ZipHelper;
import com.rentenix.filemanager.zip.ZipListing;
import com.common.admobadlib.InterstitialAdManager;
import com.google.android.gms.ads.MobileAds;
import com.tools.apps.filemanager.R;

import app.core.CursorUtils;
import app.artwork.AmazeFileUtils;
import app.artwork.ThemePrefs;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import us.syvitro.activities.BaseActivity;

public class MainActivity extends PlayQueueActivity implements SharedPreferences.OnSharedPreferenceChangeListener, NavigationDrawerFragment.NavigationCallbacks, ItemListener, AdapterView.OnItemSelectedListener, BaseActivity.PermissionCallback
{
    public static final int DEFAULT_POSITION = 0;
    /**
     * Mirrors the pager's tabs as one text entry per tab, with the same index on both sides;
     * created and given its adapter in onCreate.
     */
    Spinner tabSpinner;
    private View backgroundView;
    /**
     * Only assigned on the exit-ad path of onBackPressed, and kept so onDestroy can drop its
     * pending callbacks.
     */
    private Handler handler;
    /**
     * Starts true and is only ever set to false in this class, so after the first exit warning
     * every later back press at the root exits without another toast.
     */
    private boolean exitPending = true;
    private ThemeReceiver themeReceiver;
    /**
     * Null until first needed; each accessor creates it on demand.
     */
    private PasteQueue selection;
    private View fabLayout;

    /**
     * Helper method to get the active MainPagerFragment
     */
    private MainPagerFragment getCurrentFragment()
    {
        // Returns null when the container is empty or holds another fragment type. The replace
        // committed in onCreate runs asynchronously, so early calls can see null, which is why
        // every caller checks for it.
        FragmentManager fm = getSupportFragmentManager();
        Fragment frag = fm.findFragmentById(R.id.container);
        if (frag != null && frag instanceof MainPagerFragment)
        {
            return (MainPagerFragment)frag;
        }
        return null;
    }

    private void sendListChangedBroadcast()
    {
        // Sent through the context's sendBroadcast, not LocalBroadcastManager, so only receivers
        // registered with the system get it.
        sendBroadcast(new Intent("Main1.LIST_CHANGED"));
    }

    /**
     * Tabs are saved as saveTabs says. Ads are released before finish.
     */
    final void saveAndExit(MainPagerFragment ma)
    {
        saveTabs(ma);
        AdController.getInstance().release();
        finish();
    }

    /**
     * Tabs are saved only when remember_path is on (default true) and a pager fragment exists.
     */
    private void saveTabs(MainPagerFragment ma)
    {
        boolean rememberPath = FilePreferences.getInstance(this).getBoolean("remember_path", true);
        if (rememberPath && ma != null) ma.saveTabs();
    }

    public void applyThemeColor(int color)
    {
        // Repaints the exit view, status bar and action bar with the new color. Only drawer item 0
        // is redrawn, and a global refresh_ui broadcast lets other screens update.
        findViewById(R.id.exit).setBackgroundColor(color);
        tintStatusBar(color);
        if (drawerFragment != null && drawerFragment.adapter != null)
        {
            drawerFragment.adapter.notifyItemChanged(0);
        }
        setActionBarColor(color);
        applyDefaultColor();
        updateStatusBar();
        sendBroadcast(new Intent("refresh_ui"));
    }

    public void addSelectedFile(File file)
    {
        if (selection == null) selection = new PasteQueue();
        selection.addFile(file);
    }

    public void addTabForPath(String path)
    {
        Log.e("namepath",path);
        Log.e("namepath","called");
         // Pro users get unlimited tabs. Others get at most two: with zero or one entry the path
         // is appended and selected; with two or more, the selected entry is overwritten. Example:
         // count 2, selection 1 gives replaceItem(1, path). Only the spinner list changes here,
         // not the pager.
         if (ThemePrefs.getInstance(this).isProVersion() || tabSpinner.getAdapter().getCount() < 2)
        {
            ((StringListAdapter) tabSpinner.getAdapter()).addItem(path);
            // Selecting the new last entry can fire onItemSelected, which passes that index on to
            // the pager.
            tabSpinner.setSelection(tabSpinner.getAdapter().getCount() - 1);
        }
        else
        {
            int currentItem = tabSpinner.getSelectedItemPosition();
            Log.e("namepath",path);
            Log.e("namepath","called");
            ((StringListAdapter) tabSpinner.getAdapter()).replaceItem(currentItem, path);
        }
    }

    public void clearSelectionState()
    {
        if (selection != null) selection.clearFiles();
    }

    public void refreshSelectionState()
    {
        if (selection != null) selection.resetMode();
    }

    public void handleBackPress()
    {
        // Same exit rule as the root case of onBackPressed, but with no drawer check and no exit
        // ad.
        if (exitPending)
        {
            exitPending = false;
            CursorUtils.showToast(this, getResources().getString(R.string.press_back_to_exit), Toast.LENGTH_LONG);
        }
        else
        {
            MainPagerFragment ma = getCurrentFragment();
            saveAndExit(ma);
        }
    }

    public void deleteSelection(String path)
    {
        Log.v("FabDelete", "Deleting next file...");

        // When the path needs extra write access, a permission dialog is shown and nothing is
        // deleted; the selection stays as it is.
        if (FileUtils.needsWriteAccess(this, path))
        {
            AmazeFileUtils.showWriteAccessDialog(this, null, path);
            return;
        }

        // Expects the selection to exist already. Success and failure both empty the queue and
        // reset its mode, so the next action starts fresh.
        FileOperations.getInstance().deleteFiles(this, selection.getFiles(), 3, new FileOperations.OperationCallback()
        {
            @Override
            public void onError()
            {
                clearSelectionState();
                refreshSelectionState();
            }

            @Override
            public void onSuccess()
            {
                clearSelectionState();
                refreshSelectionState();
            }
        });
    }

    public File getSelectedFileAt(int index)
    {
        // On the first call the queue is created but null is returned; the same holds for the next
        // three accessors, which give null, 0 and false on that call.
        if (selection == null)
        {
            selection = new PasteQueue();
            return null;
        }
        return selection.getFileAt(index);
    }

    public ArrayList<File> getSelectedFiles()
    {
        if (selection == null)
        {
            selection = new PasteQueue();
            return null;
        }
        return selection.getFiles();
    }

    public int getSelectionCount()
    {
        if (selection == null)
        {
            selection = new PasteQueue();
            return 0;
        }
        return selection.size();
    }

    public boolean isPasteModeSet()
    {
        if (selection == null)
        {
            selection = new PasteQueue();
            return false;
        }
        return selection.isPasteModeSet();
    }

    public void openFolderInCurrentTab(String path)
    {
        // The tab title is the last path segment, for example /sdcard/Download gives Download.
        String fileName = new java.io.File(path).getName();
        MainPagerFragment main = getCurrentFragment();
        if (main != null) main.addPathTab(path, fileName, true);
    }

    /**
     * Open a folder from drawer dynamic boolean controlled by settings
     * If the value is true open the path in new tab
     * Else simply filter from the MainPagerFragment
     *
     * @param path   The folder path to open
     * @param name   The tab title
     */

    public void openInNewTab(String path, String name)
    {
        // The drawer setting defaults to true, so drawer picks open a new tab unless the user
        // turns it off.
        if (FilePreferences.getInstance(this).getBoolean("new_window_drawer", true))
        {
            MainPagerFragment main = getCurrentFragment();
            if (main != null)
            {
                main.addPathTab(path, name, true);
            }
        }
        else
        {
            MainPagerFragment main = getCurrentFragment();
            if (main != null) main.applyFilter(path);
        }
    }

    /**
     * Open a folder click
     * If the value is true open the path in new tab
     * Else simply filter from the MainPagerFragment
     *
     * @param path   The folder path to open
     * @param name   The tab title
     */
    public void openFolder(String path, String name)
    {
        // Unlike the drawer setting, this one defaults to false, so folder clicks filter the
        // current tab unless the user changes it.
        if (FilePreferences.getInstance(this).getBoolean("new_window_folder", false))
        {
            MainPagerFragment main = getCurrentFragment();
            if (main != null)
            {
                main.addPathTab(path, name, true);
            }
        }
        else
        {
            MainPagerFragment main = getCurrentFragment();
            if (main != null) main.applyFilter(path);
        }
    }

    public void openPathInCurrentTab(String path)
    {
        // Always filters in place, whatever the new-window settings say.
        MainPagerFragment main = getCurrentFragment();
        if (main != null) main.applyFilter(path);
    }

    public void pasteTo(String destinationPath)
    {
        // Does nothing if no selection was ever created.
        if (selection == null) return;
        selection.paste(this, destinationPath);
    }

    public void removeSelectedFile(File file)
    {
        if (selection != null) selection.removeFile(file);
    }

    public void updateSelection(int mode, File file)
    {
        // The mode number is stored as given. A non-null file replaces the selection with that
        // single file. The menu is rebuilt only when paste mode ends up set, so paste actions
        // appear.
        if (selection == null) selection = new PasteQueue();

        selection.setMode(mode);
        if (file != null) selection.setSingleFile(file);

        if (selection.isPasteModeSet()) supportInvalidateOptionsMenu();
    }

    @Override
    public void onPermissionGranted(String permission)
    {
        // Only a write-storage grant reloads the lists; other grants are ignored.
        if (permission.equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE))
        {
            sendListChangedBroadcast();
        }
    }

    public void setSelectedFiles(ArrayList<File> files)
    {
        if (selection == null) selection = new PasteQueue();
        selection.setFiles(files);
    }

    @Override
    public void onNavigationItemSelected(final Bookmark model, int position)
    {
        // Runs 350 ms later on the thread that created this Handler. For .zip paths the listing
        // cache is cleared first, so the archive is listed afresh. Archives are titled by file
        // name, other bookmarks by getName.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (FileUtils.isArchive(model.getPath())) {
                    String filePath = model.getPath();
                    if (filePath.endsWith(".zip")) {
                        ZipListing.clearCache();
                    }
                    openInNewTab(filePath, new java.io.File(filePath).getName());
                } else {
                    openInNewTab(model.getPath(), model.getName());

                }
            }
        }, 350);


    }

    public void setFabVisibility(int fabVisibility)
    {
        // Needs fabLayout, which is bound in onCreate; calling earlier throws.
        fabLayout.setVisibility(fabVisibility);
    }

    /**
     * Toolbar list item click
     *
     * @param position The position of the item clicked
     */
    @Override
    public void onItemClick(View view, int position)
    {
        // Only the close icon is handled. Closing the last tab asks for confirmation and hands the
        // pager and position to RemoveItemCallback; otherwise the pager tab and spinner entry are
        // removed at the same index so both lists stay aligned.
        if (view.getId() == R.id.img_close)
        {
            MainPagerFragment main = getCurrentFragment();
            if (main == null) return;

            if (tabSpinner.getAdapter().getCount() == 1)
            {
                DialogUtils.showConfirmDialog(this, R.string.last_tab, getString(R.string.last_tab_message), R.string.ok, R.string.cancel, new RemoveItemCallback(this, main, position));
            }
            else
            {
                main.removeTab(position);
                ((StringListAdapter) tabSpinner.getAdapter()).removeItem(position);
            }
        }
    }

    @Override
    public void onItemLongClick(View view, int position)
    {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {

    }

    public void selectTab(int position, String path)
    {
        // Positions outside the spinner list are ignored, drawer highlight included.
        if (position < tabSpinner.getAdapter().getCount())
        {
            // The listener is detached so this programmatic selection does not call back into
            // onItemSelected and select the pager tab a second time.
            tabSpinner.setOnItemSelectedListener(null);
            tabSpinner.setSelection(position);
            ((StringListAdapter) tabSpinner.getAdapter()).setSelectedPosition(position);
            tabSpinner.setOnItemSelectedListener(this);

            // Select drawer item
            if (drawerFragment != null && drawerFragment.adapter != null)
            {
                StorageAdapter adapter = drawerFragment.adapter;
                // A null or empty path leaves the drawer highlight unchanged.
                if (!TextUtils.isEmpty(path))
                {
                    int type = 0;

                    // Scans drawer items from the last one down to index 1, so index 0 is never
                    // matched. Each checked item passed moves matching to the next rule: the first
                    // group matches on getName, the second on exact path, the third on path
                    // containment. Once three checked items have been passed, no rule can match.
                    for (int i = adapter.getItemCount() - 1; i >= 1; i--)
                    {
                        if (type < 1 && path.equals(adapter.getItem(i).getName()))
                        {
                            adapter.setSelectedPosition(i);
                            break;
                        }

                        if (type > 0 && type < 2 && path.equals(adapter.getItem(i).getPath()))
                        {
                            adapter.setSelectedPosition(i);
                            break;
                        }

                        if (type > 1 && type < 3 && path.contains(adapter.getItem(i).getPath()))
                        {
                            adapter.setSelectedPosition(i);
                            break;
                        }

                        // Example with items 0 to 4 where items 3 and 1 are checked: i=4 and i=3
                        // compare names; after item 3, type is 1, so i=2 and i=1 compare exact
                        // paths.
                        if (adapter.getItem(i).isChecked()) type++;
                    }
                }
            }
        }
    }

    @Override
    public void onPermissionDenied(String permission)
    {
        // Only sets the inherited permissionCheckPending flag; nothing is shown to the user here.
        permissionCheckPending = true;
    }

    public void copySelected(final String destinationStorage, final ZipCallback callback)
    {
        // Sets mode 6 while keeping the current files, which also makes sure the queue exists
        // before getFiles is read. Both outcomes clear and reset the queue before calling the
        // caller's optional callback.
        updateSelection(6, null);
        ZipHelper.unzipFiles(this, destinationStorage, selection.getFiles(), new ZipCallback()
        {
            @Override
            public void onError()
            {
                if (selection != null)
                {
                    selection.clearFiles();
                    selection.resetMode();
                }
                if (callback != null) callback.onError();
            }

            @Override
            public void onSuccess()
            {
                if (selection != null)
                {
                    selection.clearFiles();
                    selection.resetMode();
                }
                if (callback != null) callback.onSuccess();
            }
        });
    }

    public void updateTabPath(int index, String data)
    {
        // Changes only the spinner text for that tab; the pager's own title is changed through
        // updateFragmentEntry.
        Log.e("namepath",data);
        Log.e("namepath","called");
        ((StringListAdapter) tabSpinner.getAdapter()).replaceItem(index, data);
    }

    public void updateFragmentEntry(int position, String path, String name)
    {
        MainPagerFragment main = getCurrentFragment();
        if (main != null) main.updateTabTitle(position, path, name);
    }

    public void moveSelected(final String destination, final ZipCallback callback)
    {
        updateSelection(6, null);
        // Same flow as copySelected, but the files go to ZipHelper.zipFiles.
        ZipHelper.zipFiles(this, destination, selection.getFiles(), new ZipCallback()
        {
            @Override
            public void onError()
            {
                if (selection != null)
                {
                    selection.clearFiles();
                    selection.resetMode();
                }
                if (callback != null) callback.onError();
            }

            @Override
            public void onSuccess()
            {
                if (selection != null)
                {
                    selection.clearFiles();
                    selection.resetMode();
                }
                if (callback != null) callback.onSuccess();
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        // An open drawer takes the whole press: it is closed and nothing else happens.
        if (drawerFragment != null && drawerFragment.isDrawerOpen())
        {
            if (drawerFragment != null) drawerFragment.closeDrawer();
            return;
        }
        MainPagerFragment ma = getCurrentFragment();

        // While the pager can go back, the press refreshes the current folder, and non-pro users
        // see the interstitial if it has not been shown yet.
        if (ma != null && ma.canGoBack())
        {
            ma.refreshCurrentFolder();
            if (!InterstitialAdManager.getInstance().isAdShown() && !ThemePrefs.getInstance(this).isProVersion())
                InterstitialAdManager.getInstance().showAd();
        }
        else if (exitPending)
        {
            exitPending = false;
            CursorUtils.showToast(this, getResources().getString(R.string.press_back_to_exit), Toast.LENGTH_LONG);
        }
        else if (!ThemePrefs.getInstance(this).isProVersion())
        {
            // Exit right away only when no exit ad could be shown
            handler = new Handler();
            // When an exit ad is shown, the tabs are saved here and finishing is left to
            // AdController through this handler. onDestroy clears the handler's pending callbacks.
            if (!AdController.getInstance().showExitAd(this, handler)) saveAndExit(ma);
            else saveTabs(ma);
        }
        else saveAndExit(ma);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The dark or light layout is chosen before any view lookup, so both layouts need the same
        // view ids.
        if (isDarkTheme())
        {
            setContentView(R.layout.activity_main_dark);
        }
        else
        {
            setContentView(R.layout.activity_main);
        }

        backgroundView = findViewById(R.id.background);
        ActionBar actionBar;
        findViewById(R.id.exit).setBackgroundColor(getPrimaryColor());
        setupToolbar();
        Toolbar toolbar = findViewById(R.id.main_toolbar);
        // Inflated with the action bar's themed context so it matches the toolbar style. It relies
        // on setupToolbar having installed a support action bar first.
        tabSpinner = (Spinner) LayoutInflater.from(getSupportActionBar().getThemedContext()).inflate(R.layout.spinner_toolbar, toolbar, false);
        toolbar.addView(tabSpinner);
        // The title is blanked so the tab spinner is the only text in the toolbar.
        getSupportActionBar().setTitle("");
        // Set up the toolbar list for tabs
        ArrayList<String> arrayList = new ArrayList<>(0);
        // Starts empty; entries are added later through addTabForPath.
        StringListAdapter arrayAdapter = new StringListAdapter(this, arrayList);
        tabSpinner.setAdapter(arrayAdapter);
        tabSpinner.setOnItemSelectedListener(this);
        View cab = findViewById(R.id.cab_stub);
        fabLayout = findViewById(R.id.ll_fab);

        if (isDarkTheme())
            fabLayout.setBackgroundColor((ContextCompat.getColor(this, R.color.transparent_black)));
        else
            fabLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent_white));

        applyStatusBarMargin(cab);
        applyStatusBarMargin(fabLayout);

        setupContentView(findViewById(R.id.dummy));
        actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
        }

        // Register listener to know when FilePreferences change
        FilePreferences.getInstance(this).getPreferences().registerOnSharedPreferenceChangeListener(this);

        // The pager is replaced in on every create; the commit runs asynchronously.
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, new MainPagerFragment());
        transaction.commit();
        drawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        // drawerFragment comes from the layout and is cast directly, so the layout must declare a
        // NavigationDrawerFragment with this id.
        drawerFragment.setUp((DrawerLayout) findViewById(R.id.drawer_layout), 0);

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        // Pro users skip interstitial loading. Any Throwable from loading is printed and dropped
        // so startup continues.
        if (!ThemePrefs.getInstance(this).isProVersion())
            try {
                InterstitialAdManager.getInstance().loadAd(this, "ca-app-pub-0000000000000000/0000000000");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        // Registered with LocalBroadcastManager, so it only receives in-app local broadcasts for
        // these two actions; onDestroy unregisters it.
        themeReceiver = new ThemeReceiver();
        IntentFilter intentFilter = new IntentFilter("theme_color_changed");
        intentFilter.addAction("accent_color_changed");
        LocalBroadcastManager.getInstance(this).registerReceiver(themeReceiver, intentFilter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy()
    {
        // Undoes both registrations from onCreate and releases ads. Clearing the handler stops a
        // pending exit-ad callback from running after destruction.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(themeReceiver);
        FilePreferences.getInstance(this).getPreferences().unregisterOnSharedPreferenceChangeListener(this);
        AdController.getInstance().release();
        if (handler != null) handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        // With no pager attached, the spinner highlight is not updated either.
        MainPagerFragment main = getCurrentFragment();
        if (main == null) return;

        ((StringListAdapter) tabSpinner.getAdapter()).setSelectedPosition(position);
        main.selectTab(position);
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                DrawerLayout layout = findViewById(R.id.drawer_layout);
                // The home button opens the drawer from the start edge.
                layout.openDrawer(GravityCompat.START);

                return true;


            case R.id.history:
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                // History is a JSON array string in the default preferences. It is read from the
                // last element down, so [A, B, C] is listed as C, B, A. If parsing fails midway,
                // entries read so far are kept and the rest are dropped.
                String json = prefs.getString("history", null);

                ArrayList<FileRecord> list;

                if (json == null)
                {
                    list = new ArrayList<>();
                }
                else
                {
                    list = new ArrayList<>();
                    try
                    {
                        JSONArray array = new JSONArray(json);
                        for (int i = array.length(); --i >= 0; )
                        {
                            JSONObject object = array.getJSONObject(i);
                            list.add(new FileRecord(object));
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }

                DialogUtils.showHistoryDialog(this, R.string.history, list, new DialogUtils.ItemCallback()
                {
                    @Override
                    public void onSelect(Object item)
                    {
                        FileRecord record = (FileRecord) item;
                        // Goes through openFolder, so the new_window_folder setting decides
                        // between a new tab and filtering.
                        openFolder(record.getPath(), record.getName());
                    }
                });
                return true;
            case R.id.bookmark:

                DialogUtils.showBookmarksDialog(this, R.string.manage_bookmark, FileUtils.getBookmarks(this), new DialogUtils.ItemCallback()
                {
                    @Override
                    public void onSelect(Object item)
                    {
                        Bookmark bookmark = (Bookmark) item;
                        openFolder(bookmark.getPath(), bookmark.getName());
                    }
                }, new RecentListAdapter.OnItemRemovedListener()
                {
                    @Override
                    public void onItemRemoved(Bookmark item)
                    {
                        if (item != null)
                        {
                            // A non-null bookmark is turned into a LocalFile and passed to
                            // removeFileFromQueue; a null item reloads the drawer's loader
                            // instead.
                            removeFileFromQueue(new LocalFile(item.getPath()));
                        }
                        else
                        {
                            if (drawerFragment != null) drawerFragment.restartLoader();
                        }
                    }
                });

                return true;

            case R.id.exit:
                MainPagerFragment ma = getCurrentFragment();
                saveAndExit(ma);
                return true;
            case R.id.home_dir:
                // The getInstance result is discarded. The stored home directory comes from the
                // "ignore" preferences file, with FilePreferences.externalStorageDir as the
                // fallback.
                FilePreferences.getInstance(this);
                String path = getSharedPreferences("ignore", Context.MODE_PRIVATE).getString("home?_dir", FilePreferences.externalStorageDir);
                openPathInCurrentTab(path);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        // The navigation bar tint is applied in place. Status bar tint and base theme need a
        // recreate, and the base theme reloads the theme mode first so the new activity uses it.
        if (key.equalsIgnoreCase("tinted_navigation_bar"))
        {
            applyNavigationBarColor(getPrimaryColor());
        }
        else if (key.equalsIgnoreCase("tinted_status_bar"))
        {
            recreate();
        }
        else if (key.equalsIgnoreCase("base_theme"))
        {
            loadThemeMode();
            recreate();
        }
        else if (key.equalsIgnoreCase("show_divider") ||
                key.equalsIgnoreCase("show_hidden") ||
                key.equalsIgnoreCase("show_last_modified") ||
                key.equalsIgnoreCase("show_permissions") ||
                key.equalsIgnoreCase("show_read") ||
                key.equalsIgnoreCase("show_sizes"))
        {
            // Listing options only need the lists rebuilt, so a LIST_CHANGED broadcast is enough.
            sendListChangedBroadcast();
        }
        else if ("pause_on_scroll".equalsIgnoreCase(key))
        {
            sendListChangedBroadcast();
        }
        else if ("show_thumbnail".equalsIgnoreCase(key))
        {
            // The loader gets the new value before LIST_NOTIFY is sent, so redrawn rows use it.
            ImageLoader.getInstance(this).setShowThumbnail(FilePreferences.getInstance(this).getBoolean("show_thumbnail", true));
            sendBroadcast(new Intent("Main1.LIST_NOTIFY"));
        }
        else if ("letter_placeholder".equalsIgnoreCase(key))
        {
            // Only the loader is updated; no broadcast is sent, so rows already drawn keep their
            // old look.
            ImageLoader.getInstance(this).setLetterPlaceholder(FilePreferences.getInstance(this).getBoolean("letter_placeholder", false));
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    /**
     * Turns local color broadcasts into UI updates. A missing color extra falls back to Color.RED.
     */
    private class ThemeReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();

            if ("theme_color_changed".equals(action))
            {
                int color = intent.getIntExtra("color", Color.RED);
                applyThemeColor(color);
            }
            else if ("accent_color_changed".equals(action))
            {
                int color = intent.getIntExtra("color", Color.RED);

                // The getInstance result is discarded. The inherited queue is refreshed, a global
                // refresh_ui is sent, and the pager's FAB takes the accent color if a pager is
                // attached.
                ImageLoader.getInstance(MainActivity.this);
                refreshQueue();
                sendBroadcast(new Intent("refresh_ui"));

                MainPagerFragment ma = getCurrentFragment();
                if (ma != null) ma.setFabColor(color);
            }
        }
    }
}
