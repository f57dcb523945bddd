/*
 * Shows one folder's listing in a RecyclerView and shows its path as breadcrumb tabs, one per path
 * segment. The listing comes from a loader registered under loaderId, which reads currentPath and
 * archivePath. Navigation by tab taps, item taps, going up or openPath saves the old folder's
 * scroll spot in a per-path cache, changes currentPath and restarts the loader. onDataLoaded then
 * fills the adapter, updates the archive flags and restores that folder's saved spot. Selections
 * open a MaterialCab action bar whose items hand the selected files to MainActivity. A broadcast
 * receiver, registered during view setup and unregistered in onDestroy, handles theme and
 * list-change events.
 */
package com.rentenix.filemanager.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialcab.MaterialCab;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rentenix.filemanager.activities.MainActivity;
import com.rentenix.filemanager.adapters.FileListAdapter;
import com.rentenix.filemanager.data.ScrollStateCache;
import com.rentenix.filemanager.dialogs.ChoiceDialogFragment;
import com.rentenix.filemanager.dialogs.DialogUtils;
import com.rentenix.filemanager.dialogs.FileDetailsDialog;
import com.rentenix.filemanager.fileops.FileUtils;
import com.rentenix.filemanager.listing.FilePreferences;
import com.rentenix.filemanager.listener.ItemListener;
import com.rentenix.filemanager.background.FileListLoader;
import com.rentenix.filemanager.models.Bookmark;
import com.rentenix.filemanager.models.FileListing;
import com.rentenix.filemanager.models.files.CloudFile;
import com.rentenix.filemanager.models.files.LocalFile;
import com.rentenix.filemanager.sftp.SftpConnection;
import com.rentenix.filemanager.zip.ZipCallback;
import com.rentenix.filemanager.zip.ZipHelper;
import com.google.android.material.tabs.TabLayout;
import com.tools.apps.filemanager.R;

import app.core.CursorUtils;
import app.artwork.AmazeFileUtils;
import app.artwork.ThemeColors;
import app.artwork.ThemePrefs;
import app.fragment.ScrollBarFragment;
import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;

/**
 * The fragment is itself the loader, click, tab, item, action-bar and pull-to-refresh listener, so
 * each of those events arrives in a method below. The activity, rootView and recyclerView fields
 * used throughout belong to ScrollBarFragment.
 */
@SuppressLint("SdCardPath")
public class BrowseFragment extends ScrollBarFragment implements LoaderManager.LoaderCallbacks, View.OnClickListener,
        TabLayout.OnTabSelectedListener, ItemListener, MaterialCab.Callback,
        SwipeRefreshLayout.OnRefreshListener {
    /**
     * Contextual action bar for the current selection. It stays null until the first selection, is
     * built once in toggleSelection and is restarted rather than rebuilt after it closes.
     */
    private MaterialCab actionMode;
    /**
     * Folder being shown and passed to the loader. navigateTo shows the tabs and back button only
     * when FileUtils.isSupportedPath accepts it, and setCurrentPath turns a null into an empty
     * string.
     */
    String currentPath = "";
    /**
     * Created on the first non-empty load or by rebuildAdapter, so many handlers null-check it
     * because a load may not have finished yet.
     */
    FileListAdapter adapter;
    private ImageView backButton;
    private TextView fileCountView;
    private LinearLayout headerProgress;
    private SwipeRefreshLayout refreshLayout;
    TextView pathView;
    /**
     * Breadcrumb tabs. Each tab's content description holds the full path that tab opens, set in
     * addPathTab and read in onTabSelected.
     */
    private TabLayout tabLayout;
    /**
     * Registered in setupScrollBar and unregistered in onDestroy.
     */
    private FileChangeReceiver receiver = new FileChangeReceiver();
    /**
     * Id under which the listing loader is initialised, restarted and destroyed. It is read from
     * the "pos" argument or saved state and also identifies this fragment's entry in
     * MainActivity.updateFragmentEntry.
     */
    private int loaderId = 0;
    /**
     * finishActionMode sets this flag so that onCabFinished skips the
     * clearSelectionState/refreshSelectionState pair. A plain actionMode.finish() leaves it false, so that pair does run.
     */
    private boolean skipCabClose = false;
    /**
     * Set from FileListing.isCached() on each load. While true, goUp walks archivePath instead of
     * currentPath, and taps or long presses on files offer extraction.
     */
    private boolean inArchive = false;
    /**
     * Folder inside the archive, passed to FileListLoader together with currentPath. It is cleared
     * to empty whenever a load returns null or a listing that is not cached.
     */
    private String archivePath = "";
    /**
     * Per-path scroll positions. They are saved before currentPath changes and read back in
     * onDataLoaded after the new listing arrives.
     */
    private ScrollStateCache scrollCache = new ScrollStateCache();

    /**
     * Inside an archive, going up is always allowed. Otherwise the path must be supported,
     * non-empty and have a parent, and it must not equal the external storage root (ignoring
     * case). So at that root, or at "/", this returns false.
     */
    public boolean canGoUp() {
        if (inArchive) {
            return true;
        }
        return FileUtils.isSupportedPath(
                currentPath) && !TextUtils.isEmpty(currentPath) && new File(currentPath).getParent() != null && !currentPath.equalsIgnoreCase(Environment.getExternalStorageDirectory().getAbsolutePath());

    }

    public String getCurrentPath() {
        return currentPath;
    }

    /**
     * Replaces all breadcrumb tabs with ones built for path, then restarts the loader. The scroll
     * spot is already saved by navigateTo, so the reload does not save it again.
     */
    public void openPath(String path) {
        String name = null;
        if (getArguments() != null) {
            name = getArguments().getString("name", null);
        }

            navigateTo(path);

            if (currentPath != null) {
                reloadLoader(false);
            }

    }

    /**
     * Does the same as openPath: rebuilds the tabs for path, then reloads.
     */
    public void openPathWithName(String path, String fileName) {

            navigateTo(path);


            if (currentPath != null) {
                reloadLoader(false);
            }

    }

    /**
     * Inside an archive, goes up one folder in archivePath and leaves currentPath on the archive.
     * Otherwise it drops the last breadcrumb and moves currentPath to its parent. At "/" it passes
     * the back press to MainActivity.
     */
    public void goUp() {
        if (inArchive && !TextUtils.isEmpty(archivePath)) {
            Log.e("prev_path", "path is" + archivePath);
            Log.e("prev_path", "path is" + new File(archivePath).getParent());
            // java.io.File.getParent returns null for a name with no separator. So going up from a
            // top-level archive entry such as "dir" sets archivePath to null.
            archivePath = new File(archivePath).getParent();
            Log.e("prev_path", "path is" + archivePath);
            // Restarted directly, without reloadLoader, so no scroll spot is saved for the archive
            // folder being left.
            activity.getSupportLoaderManager().restartLoader(loaderId, null, this);
        } else {
            // Unsupported paths have no tabs and no parent walk, so going up does nothing for
            // them.
            if (!FileUtils.isSupportedPath(currentPath)) {
                return;
            }
            if (tabLayout.getTabCount() > 0) {
                // The listener is detached while the last tab is removed, so a selection change
                // caused by the removal does not reach onTabSelected and start a second load.
                tabLayout.removeOnTabSelectedListener(this);
                tabLayout.removeTabAt(tabLayout.getTabCount() - 1);
                tabLayout.addOnTabSelectedListener(this);
            }
            // "/" has no parent to move to, so that case goes to the else branch instead.
            if (currentPath != null && !currentPath.equalsIgnoreCase(File.separator)) {
                Log.e("prev_path", "path is" + currentPath);
                Log.e("prev_path", "path is" + new File(currentPath).getParent());

                // setCurrentPath stores the scroll spot of the folder being left before switching.
                // "/storage/emulated/0" becomes "/storage/emulated".
                setCurrentPath(new File(currentPath).getParent());
                Log.e("prev_path", "path is" + currentPath);
                // Reselects the new last tab after the removal, with the listener held off until
                // then.
                scrollTabsToEnd();
                if (currentPath != null) {
                    reloadLoader(false);
                }
            } else {
                ((MainActivity) activity).handleBackPress();
            }

        }
    }

    /**
     * Always accepts. The menu resource and its item visibility are set in toggleSelection and
     * prepareMenu.
     */
    @Override
    public boolean onCabCreated(MaterialCab cab, Menu menu) {
        return true;
    }

    /**
     * Runs every time the action bar closes. It clears the adapter's marks and rebuilds the
     * options menu. skipCabClose decides whether MainActivity's selection is also cleared. Actions
     * closed through finishActionMode keep the selection they just passed to MainActivity with
     * updateSelection.
     */
    @Override
    public boolean onCabFinished(MaterialCab cab) {
        adapter.clearSelection();
        activity.supportInvalidateOptionsMenu();
        if (skipCabClose) {
            // Reset here so the flag covers only the one close that follows finishActionMode.
            skipCabClose = false;
        } else {
            ((MainActivity) activity).clearSelectionState();
            ((MainActivity) activity).refreshSelectionState();
        }
        return true;
    }

    /**
     * Sets the flag before calling finish, because finish is what calls onCabFinished. If
     * actionMode is null, the flag stays set and applies to the next close.
     */
    private void finishActionMode() {
        skipCabClose = true;
        if (actionMode != null) {
            actionMode.finish();
        }
    }

    /**
     * Dispatches the action bar items. Most first tell MainActivity which action is running with
     * an integer code passed to updateSelection, then act on MainActivity's selected files and
     * close the bar. Select all keeps the bar open.
     */
    @Override
    @SuppressLint("StringFormatInvalid")
    public boolean onCabItemClicked(final MenuItem item) {

        // With no listing loaded there are no rows to act on, so every item is ignored.
        if (adapter == null) {
            return true;
        }

        switch (item.getItemId()) {
            case R.id.bookmark:
                // An empty or null selection does nothing and leaves the bar open.
                final ArrayList selected = ((MainActivity) activity).getSelectedFiles();
                if (selected != null && selected.size() != 0) {
                    // Bookmarks are built and saved on a pool thread. onPostExecute runs on the
                    // main thread afterwards to update MainActivity and close the bar.
                    new AsyncTask<Void, Void, Void>() {
                        // Filled in doInBackground and read in onPostExecute. AsyncTask runs those
                        // two in that order, so the list is complete when it is read.
                        ArrayList<Bookmark> newBookmarks = new ArrayList<>(selected.size());

                        @Override
                        protected Void doInBackground(Void... ignored) {
                            for (int i = 0; i < selected.size(); i++) {
                                Bookmark bookmark = new Bookmark((com.rentenix.filemanager.models.files.File) selected.get(i));
                                newBookmarks.add(bookmark);
                            }
                            ArrayList<Bookmark> allBookmarks = FileUtils.getBookmarks(activity);
                            // New bookmarks go to the front of the stored list in selection order.
                            // Paths that are already bookmarked are not checked for.
                            allBookmarks.addAll(0, newBookmarks);
                            FileUtils.saveBookmarks(activity, allBookmarks);
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            ((MainActivity) activity).insertAllNext(newBookmarks);
                            // A plain finish, so onCabFinished also clears MainActivity's
                            // selection.
                            finishCabOf(BrowseFragment.this);
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                break;
            case R.id.copy:
                ((MainActivity) activity).updateSelection(1, null);
                finishActionMode();
                break;
            case R.id.cut:
                ((MainActivity) activity).updateSelection(2, null);
                finishActionMode();
                break;
            // Code 3, then the selection is read back. A null list shows an error toast and
            // returns with the bar still open.
            case R.id.delete:
                ((MainActivity) activity).updateSelection(3, null);

                final ArrayList<com.rentenix.filemanager.models.files.File> files = ((MainActivity) activity).getSelectedFiles();
                if (files == null) {
                    CursorUtils.showToast(activity, R.string.no_file_delete_error);
                    return true;
                }
                String msg;
                // One file is named in the message, for example "a.txt". Three files give the
                // count form with 3.
                if (files.size() == 1) {
                    msg = activity.getString(R.string.confirm_delete, files.get(0).getName());
                } else {
                    msg = activity.getString(R.string.confirm_delete_xfiles, files.size());
                }
                // The dialog is not modal for this code path: the callback runs later, when the
                // user answers.
                DialogUtils.showConfirmDialog(activity, R.string.delete, msg, R.string.yes, R.string.no, new DialogUtils.IndexCallback() {
                    @Override
                    public void onChoice(int index) {
                        // Only the positive button deletes. The action mode below
                        // closes right away, before the user answers.
                        if (index == DialogInterface.BUTTON_POSITIVE) {
                            ((MainActivity) activity).deleteSelection(currentPath);
                        }
                    }
                });
                // Closed through finishActionMode so the selection is still in MainActivity when
                // deleteSelection runs after confirmation.
                finishActionMode();
                break;
            // Acts on the first selected file only. prepareMenu hides this item when more than one
            // item is selected.
            case R.id.details:
                ((MainActivity) activity).updateSelection(0, null);
                FileDetailsDialog detailsDialog = FileDetailsDialog.newInstance(((MainActivity) activity).getSelectedFileAt(0),
                        new FileDetailsDialog.DetailsActionListener() {
                            @Override
                            public void onAction(MaterialDialog dialog, DialogAction which) {
                                ((MainActivity) activity).clearSelectionState();
                            }
                        });
                // Dismissing the details dialog through one of its actions clears MainActivity's
                // selection.
                detailsDialog.show(activity.getSupportFragmentManager(), "DETAILS_DIALOG");
                finishActionMode();
                break;
            // Adds the selected paths to the "excluded" string in the private "ignore"
            // preferences, then reloads.
            case R.id.hide:
                ((MainActivity) activity).refreshSelectionState();
                if (((MainActivity) activity).getSelectionCount() != 0) {
                    ArrayList<com.rentenix.filemanager.models.files.File> selectedFile = ((MainActivity) activity).getSelectedFiles();

                    SharedPreferences prefs = activity.getSharedPreferences("ignore", Context.MODE_PRIVATE);
                    // An empty string when nothing has been stored yet.
                    String excludedPaths = prefs.getString("excluded", "");

                    System.out.println(excludedPaths);
                    // Selected paths joined with the "%," separator
                    String path = "";
                    // Each selected path is followed by "%,": "/a" and "/b" give "/a%,/b%,".
                    for (int i = 0; i < selectedFile.size(); i++) {
                        path += selectedFile.get(i).getPath() + "%,";
                    }
                    System.out.println(path);

                    if (excludedPaths == null)
                        excludedPaths = "";
                    // The new paths are appended to the stored list, with "%," added unless the
                    // list is empty or already ends with it. An empty stored list gives "/a%,/b%,".
                    // Duplicates are kept.
                    if (excludedPaths.isEmpty() || excludedPaths.endsWith("%,")) {
                        excludedPaths = excludedPaths + path;
                    } else
                        excludedPaths = excludedPaths + "%," + path;

                    // commit writes before returning and runs on the main thread.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("excluded", excludedPaths);
                    editor.commit();
                    ((MainActivity) activity).clearSelectionState();
                }

                finishActionMode();
                // Reloads with saveCurrent true, so the list comes back near the same row.
                reloadLoader(true);

                break;
            // Stores the first selected item's path under the key "home?_dir". prepareMenu shows
            // this item only while at most one item is selected.
            case R.id.home_dir:
                ((MainActivity) activity).refreshSelectionState();
                if (((MainActivity) activity).getSelectionCount() != 0) {
                    com.rentenix.filemanager.models.files.File homeFile = ((MainActivity) activity).getSelectedFiles().get(0);

                    SharedPreferences pr = activity.getSharedPreferences("ignore", Context.MODE_PRIVATE);
                    SharedPreferences.Editor ed = pr.edit();

                    String homedir = homeFile.getPath();
                    ed.putString("home?_dir", homedir);
                    ed.commit();
                    ((MainActivity) activity).clearSelectionState();
                }

                finishActionMode();

                break;
            // Code 7, then renames the first selected file. renameFile returns at once if that
            // file is null.
            case R.id.rename:
                ((MainActivity) activity).updateSelection(7, null);
                renameFile(((MainActivity) activity).getSelectedFileAt(0));
                finishActionMode();
                break;
            // Marks every row and gives MainActivity the adapter's whole file list as the
            // selection. prepareMenu with a null file shows share and titles zip "Zip". The bar's
            // title count is getItemCount, which counts every row.
            case R.id.selectAll:
                adapter.selectAll();
                ((MainActivity) activity).updateSelection(4, null);
                ((MainActivity) activity).setSelectedFiles(adapter.getFiles());
                prepareMenu(actionMode.getMenu(), null);
                actionMode.setTitle(activity.getString(R.string.x_selected, adapter.getItemCount()));
                break;
            // Sends every selected file in one ACTION_SEND_MULTIPLE intent, using content URIs
            // built with the app's provider authority.
            case R.id.share:
                ((MainActivity) activity).updateSelection(5, null);
                ArrayList<com.rentenix.filemanager.models.files.File> selectedFiles = ((MainActivity) activity).getSelectedFiles();
                Intent intent = new Intent().setAction(Intent.ACTION_SEND_MULTIPLE);
                if (selectedFiles != null) {
                    String mime = null;
                    for (com.rentenix.filemanager.models.files.File file : selectedFiles) {
                        if (mime == null) {
                            mime = file.getMimeType();
                        } else if (!file.getMimeType().equals(mime)) {
                            mime = "*/*";
                            break;
                        }
                    }
                    intent.setType(mime);
                    ArrayList<Uri> uris = new ArrayList<>();
                    for (com.rentenix.filemanager.models.files.File file : selectedFiles) {
                          uris.add(AmazeFileUtils.getFileUri(activity, file.getFile(), "com.tools.apps.filemanager", null));
                    }
                    // From Nougat on, receivers need this flag to read the content URIs.
                    if (AmazeFileUtils.isNougatOrLater()) intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                    // When no app can take the intent, the exception becomes a toast.
                    try {
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(activity, R.string.no_apps_for_sharing, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    CursorUtils.showToast(activity, activity.getResources().getString(R.string.no_file_delete_error), Toast.LENGTH_LONG);
                }
                // A plain finish, so onCabFinished also clears MainActivity's selection.
                if (actionMode != null)
                    actionMode.finish();
                break;
            // The item's title decides the branch. prepareMenu sets it to "Unzip" when the last
            // toggled file is a .zip file. That title calls copySelected with a ReloadCallback,
            // and any other title calls moveSelected with a RefreshCallback, both targeting
            // currentPath.
            case R.id.zip:
                // rejectIfUnsupported shows a toast and closes the bar itself when the path is not
                // supported.
                if (rejectIfUnsupported()) {
                    return true;
                }
                if (item.getTitle().toString().equals(activity.getString(R.string.unzip))) {
                    ((MainActivity) activity).copySelected(currentPath, new ReloadCallback(this));
                } else {
                    ((MainActivity) activity).moveSelected(currentPath, new RefreshCallback(this));
                }
                finishActionMode();
                break;
        }
        return true;
    }

    /**
     * Handles each finished load. It hides the progress views, shows the folder and file counts,
     * and updates the archive state. It then either shows the empty view or hands the files to the
     * adapter and restores the scroll spot cached for currentPath.
     */
    public void onDataLoaded(FileListing fileListing) {
        Log.e("path", "path is" + currentPath);

        headerProgress.setVisibility(View.GONE);
        refreshLayout.setRefreshing(false);
        recyclerView.setVisibility(View.VISIBLE);
        if (fileListing != null) {
            fileCountView.setVisibility(View.VISIBLE);
            fileCountView.setText(activity.getString(R.string.file_folder_count, fileListing.getFolderCount(),
                    fileListing.getFileCount()));
            // A cached listing means an archive is being browsed. A listing that is not cached
            // clears archivePath, so later loads get an empty one.
            inArchive = fileListing.isCached();
            if (!inArchive) {
                archivePath = "";
            }
        } else {
            fileCountView.setText(activity.getString(R.string.file_folder_count, 0, 0));
            archivePath = "";
            inArchive = false;
        }
        // A null listing is handled like an empty one: the rows are cleared and the empty view is
        // shown.
        if (fileListing == null || fileListing.isEmpty()) {
            if (adapter != null) {
                adapter.clearFiles();
                // The adapter receives the archive state in both branches, so its option buttons
                // follow inArchive.
                adapter.setHideOptions(inArchive);
            }
            View empty = rootView.findViewById(R.id.empty);
            // The empty icon is tinted black only while the theme colors are unmodified.
            if (!ThemeColors.getInstance().modified) {
                ((ImageView) empty.findViewById(R.id.emptyImage)).setColorFilter(ContextCompat.getColor(activity, R.color.material_black));
            }
            empty.setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.empty).setVisibility(View.GONE);
            if (adapter == null) {
                // The first non-empty load creates the adapter. Later loads only replace its
                // files.
                adapter = new FileListAdapter(activity, fileListing.getFiles(), this);
            } else {
                adapter.setFiles(fileListing.getFiles());
            }
            adapter.setHideOptions(inArchive);
            // Attached only once here. rebuildAdapter swaps in a new adapter when the layout
            // changes.
            if (recyclerView.getAdapter() == null) {
                recyclerView.setAdapter(adapter);
            }

            // The cast works for both managers setLayoutManager builds, since GridLayoutManager
            // extends LinearLayoutManager.
            if (recyclerView.getLayoutManager() != null) {
                // Restore scroll position for this path
                ScrollStateCache.ScrollPosition saved = scrollCache.getPosition(currentPath);
                // No cached spot means the folder has not been left before, or was left at row 0,
                // so the list starts at the top.
                if (saved != null) {
                    ((LinearLayoutManager) recyclerView.getLayoutManager())
                            .scrollToPositionWithOffset(saved.position, saved.offset);
                } else {
                    recyclerView.scrollToPosition(0);
                }
            }
            // Redraws every row after setFiles and the scroll change.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Applies the stored layout choice and replaces the adapter with a new one holding the same
     * files. View type and column count changes then take effect without a reload. Before any
     * load, the new adapter starts empty.
     */
    private void rebuildAdapter() {
        setLayoutManager();
        ArrayList<com.rentenix.filemanager.models.files.File> files;

        if (adapter != null) {
            files = adapter.getFiles();
        } else {
            files = new ArrayList<>(0);
        }
        adapter = new FileListAdapter(activity, files, this);
        // The old adapter is detached first, then the new one attached.
        if (recyclerView.getAdapter() != null) {
            recyclerView.setAdapter(null);
        }
        recyclerView.setAdapter(adapter);
    }

    @Override
    @TargetApi(19)
    public void onActivityResult(int requestCode, int responseCode, Intent resultIntent) {
        super.onActivityResult(requestCode, responseCode, resultIntent);

        // Cancelled results and results without data are dropped. Only successful results with
        // data reach FileUtils.handleActivityResult.
        if (responseCode != Activity.RESULT_OK) return;

        if (resultIntent == null) return;

        FileUtils.handleActivityResult(activity, resultIntent, requestCode);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs setup only when onCreateView skipped it. setupScrollBar assigns activity, so once
        // it has run this check stays false.
        if (activity == null) {
            this.setupScrollBar();
        }
    }

    @Override
    public void onClick(View v) {
        // The path label and the back button both go up one level.
        goUp();
    }

    /**
     * Combines four menu resources. Paste is shown only while MainActivity is in paste mode, and
     * the search field filters the adapter's rows by name.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_menu, menu);
        inflater.inflate(R.menu.views_as, menu);
        inflater.inflate(R.menu.no_of_columns, menu);
        inflater.inflate(R.menu.menu_exit, menu);

        final MenuItem searchItem = menu.findItem(R.id.action_search);
        MenuItem pasteItem = menu.findItem(R.id.paste);
        if (pasteItem != null) {
            if (((MainActivity) activity).isPasteModeSet()) {
                pasteItem.setVisible(true);
            } else {
                pasteItem.setVisible(false);
            }
        }
        final SearchView searchView = (SearchView) searchItem.getActionView();

// clear the focus of searchview and collapse it.

        searchView.setQuery("", true);
        // Losing focus collapses the search and submits an empty query, so onQueryTextSubmit
        // clears the filter.
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    searchItem.collapseActionView();
                    searchView.setQuery("", true);
                }
            }
        });


        // Submitting and every text change filter the list by name.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                if (adapter != null) {
                    adapter.getFilter().filter(s);

                }
                // Returning false lets the SearchView carry out its own default handling as well.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                if (adapter != null) {
                    adapter.getFilter().filter(s);
                }
                return false;
            }
        });
    }

    /**
     * Inflates the layout and wires the list, refresh and header views. On first creation it reads
     * path and loader id from the arguments. On recreation it restores currentPath, loaderId and
     * the scroll spot from the saved state.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        recyclerView = rootView.findViewById(R.id.songslist);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Image loads pause while the list moves and resume once it is idle.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (adapter != null) {
                        adapter.resumeImageLoads();
                    }
                } else {
                    if (adapter != null) {
                        adapter.pauseImageLoads();
                    }
                }
            }
        });

        refreshLayout = rootView.findViewById(R.id.swipe_container);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.blue_700, R.color.green_700, R.color.deep_orange_700, R.color.red_700);
        // The spinner shows from the start and onDataLoaded turns it off.
        refreshLayout.setRefreshing(true);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        tabLayout = rootView.findViewById(R.id.tabs);
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        pathView = rootView.findViewById(R.id.status);
        backButton = rootView.findViewById(R.id.img_back);
        fileCountView = rootView.findViewById(R.id.txt_file_folder_count);
        fileCountView.setLines(1);

        // The saved path wins over the arguments. A missing or null one falls back to the external
        // storage root.
        if (savedInstanceState != null) {
            currentPath = savedInstanceState.getString("path", FilePreferences.externalStorageRoot);
            if (currentPath == null) {
                currentPath = FilePreferences.externalStorageRoot;
            }
            loaderId = savedInstanceState.getInt("pos", 0);
            // Restore the scroll position saved before recreation
            int savedIndex = savedInstanceState.getInt("index", 0);
            int savedTop = savedInstanceState.getInt("top", 0);
            // A saved index of 0 is not cached, so onDataLoaded scrolls to the top and any offset
            // is dropped.
            if (savedIndex > 0) {
                scrollCache.savePosition(currentPath, savedIndex, savedTop);
            }
        } else {
            // With no saved state, the fragment relies on its arguments being set.
            currentPath = getArguments().getString("path", FilePreferences.externalStorageRoot);
            loaderId = getArguments().getInt("pos", 0);
            if (currentPath == null) {
                currentPath = FilePreferences.externalStorageRoot;
            }
        }
        // setupScrollBar needs the activity. If it is not attached yet, onActivityCreated runs the
        // setup instead.
        if (getActivity() != null) {
            this.setupScrollBar();
        }
        return rootView;
    }

    /**
     * Subclasses can return another layout, provided it has the same view ids used here.
     */
    protected int getLayoutId() {
        return R.layout.fragment_recyclerview_folder;
    }

    @Override
    public void onDestroy() {
        // Undoes the registerReceiver call in setupScrollBar.
        activity.unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Destroyed together with the view, because the loader callbacks update views that no
        // longer exist afterwards.
        activity.getSupportLoaderManager().destroyLoader(loaderId);
        Log.e("destroy", "called");
        super.onDestroyView();
    }

    /**
     * Filter items store a "filter" string ("archives", "mime:" plus a type prefix, "ext:" plus an
     * extension, or null) and reload. Sort items store a "sorter" code and re-sort the adapter in
     * place without reloading. View and column items store layout settings and rebuild the
     * adapter.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.filterArchives:
                item.setChecked(true);
                FilePreferences.getInstance(activity).saveString("filter", "archives");
                reloadLoader(true);
                break;
            case R.id.filterAudio:
                item.setChecked(true);
                FilePreferences.getInstance(activity).saveString("filter", "mime:audio/");
                reloadLoader(true);
                break;
            case R.id.filterImage:
                item.setChecked(true);
                FilePreferences.getInstance(activity).saveString("filter", "mime:image/");
                reloadLoader(true);
                break;
            case R.id.filterNone:
                item.setChecked(true);
                FilePreferences.getInstance(activity).saveString("filter", null);
                reloadLoader(true);
                break;
            case R.id.filterOther:
                // Set the last filter if present
                String prevFilter = FilePreferences.getInstance(activity).getString("filter", null);
                String ext = null;
                // Pre-fills the dialog from an earlier extension filter. "ext:pdf" splits on ":"
                // into "ext" and "pdf", so the field shows "pdf".
                if (prevFilter != null && prevFilter.startsWith("ext")) {
                    ext = prevFilter.split(":", -1)[1];
                }
                DialogUtils.showInputDialog(activity, R.string.extension, R.string.extension_hint, ext, new DialogUtils.InputCancelCallback() {
                    @Override
                    public void onInput(String text) {
                        item.setChecked(true);
                        // A leading dot is dropped, so ".txt" and "txt" both store "ext:txt".
                        if (text.startsWith(".")) {
                            text = text.substring(1);
                        }
                        FilePreferences.getInstance(activity).saveString("filter", "ext:" + text);
                        reloadLoader(true);
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling leaves the item unchecked.
                        item.setChecked(false);
                    }
                });
                break;
            case R.id.filterText:
                item.setChecked(true);
                FilePreferences.getInstance(activity).saveString("filter", "mime:text/");
                reloadLoader(true);
                break;
            case R.id.filterVideo:
                item.setChecked(true);
                FilePreferences.getInstance(activity).saveString("filter", "mime:video/");
                reloadLoader(true);
                break;
            // Each sort item stores its numeric code under "sorter" and builds the comparator for
            // that same code. Sorting happens only when an adapter exists, and the loader is not
            // restarted.
            case R.id.sortNameFoldersTop:
                item.setChecked(true);
                FilePreferences.getInstance(activity).putInt("sorter", 0);
                Comparator<com.rentenix.filemanager.models.files.File> comparator = FilePreferences.getInstance(activity)
                        .createComparator(0);
                if (adapter != null)
                    adapter.sortFiles(comparator);
                break;
            case R.id.sortName:
                item.setChecked(true);
                FilePreferences.getInstance(activity).putInt("sorter", 1);
                comparator = FilePreferences.getInstance(activity).createComparator(1);
                if (adapter != null)
                    adapter.sortFiles(comparator);
                break;
            case R.id.sortExtension:
                item.setChecked(true);
                FilePreferences.getInstance(activity).putInt("sorter", 2);
                comparator = FilePreferences.getInstance(activity).createComparator(2);
                if (adapter != null)
                    adapter.sortFiles(comparator);
                break;
            case R.id.sortSizeHighLow:
                item.setChecked(true);
                FilePreferences.getInstance(activity).putInt("sorter", 4);
                comparator = FilePreferences.getInstance(activity).createComparator(4);
                if (adapter != null)
                    adapter.sortFiles(comparator);
                break;
            case R.id.sortSizeLowHigh:
                item.setChecked(true);
                FilePreferences.getInstance(activity).putInt("sorter", 3);
                comparator = FilePreferences.getInstance(activity).createComparator(3);
                if (adapter != null)
                    adapter.sortFiles(comparator);
                break;
            case R.id.sortLastModified:
                item.setChecked(true);
                FilePreferences.getInstance(activity).putInt("sorter", 5);
                comparator = FilePreferences.getInstance(activity).createComparator(5);
                if (adapter != null)
                    adapter.sortFiles(comparator);
                break;
            case R.id.menu_view_as_grid_cards:
                // Only 0 gives a list in setLayoutManager. 3, like any other value, gives a grid.
                FilePreferences.getInstance(activity).putInt("grid_layout", 3);
                rebuildAdapter();
                return true;
            case R.id.menu_view_as_simple:
                FilePreferences.getInstance(activity).putInt("grid_layout", 0);
                rebuildAdapter();
                return true;

            case R.id.menu_four_columns:
                // Column counts are stored under "grid_count". setLayoutManager reads them back
                // through getViewType when it builds the grid.
                FilePreferences.getInstance(activity).putInt("grid_count", 4);
                rebuildAdapter();
                return true;
            case R.id.menu_five_columns:
                FilePreferences.getInstance(activity).putInt("grid_count", 5);
                rebuildAdapter();
                return true;
            case R.id.menu_six_columns:
                FilePreferences.getInstance(activity).putInt("grid_count", 6);
                rebuildAdapter();
                return true;
            case R.id.menu_two_columns:
                FilePreferences.getInstance(activity).putInt("grid_count", 2);
                rebuildAdapter();
                return true;
            case R.id.menu_three_columns:
                FilePreferences.getInstance(activity).putInt("grid_count", 3);
                rebuildAdapter();
                return true;
            case R.id.menu_seven_columns:
                FilePreferences.getInstance(activity).putInt("grid_count", 7);
                rebuildAdapter();
                return true;
            case R.id.paste:
                // On rejection, break hands the item to super.onOptionsItemSelected instead of
                // returning true.
                if (rejectIfUnsupported()) {
                    break;
                }
                // From Lollipop on, with no stored external SD URI and currentPath not writable,
                // the write access dialog replaces the paste.
                if (AmazeFileUtils.isLollipopOrLater() &&
                        FilePreferences.getInstance(activity).getExternalSdUri() == null &&
                        !new File(currentPath).canWrite()) {
                    AmazeFileUtils.showWriteAccessDialog(activity, this, currentPath);
                } else {
                    ((MainActivity) activity).pasteTo(currentPath);
                    // Rebuilds the options menu so the paste item's visibility is checked again.
                    activity.supportInvalidateOptionsMenu();
                }
                return true;
            case R.id.up:
                goUp();
                return true;
            default:
                // Unknown items fall through to the superclass.
                Log.e("BrowseActivity", "Menu item not recognized. FeatureId=" + item.getItemId());
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void applyTheme() {
        tabLayout.setBackgroundColor(ThemeColors.getInstance().getPrimaryColor());
        rootView.findViewById(R.id.rl_paths).setBackgroundColor(ThemeColors.getInstance().getPrimaryColor());
    }

    /**
     * Handles four actions. "refresh_ui" (matched case-sensitively) recolors the adapter, scroll
     * bar and header. LIST_CHANGED reloads the adapter options and the listing. LIST_NOTIFY only
     * redraws rows. "remove_item" removes the file carried in the "file" extra. The last three are
     * matched ignoring case.
     */
    private class FileChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("BrowseActivity", "AudioPlayerBroadCastReceiver.onReceive action=" + intent.getAction());

            if ("refresh_ui".equals(intent.getAction())) {
                if (adapter != null) {
                    adapter.setAccentColor(ThemeColors.getInstance().getAccentColor());
                }
                applyScrollBarColors();
                applyTheme();
            } else if ("Main1.LIST_CHANGED".equalsIgnoreCase(intent.getAction())) {
                if (adapter != null) {
                    adapter.reloadShowOptions(activity);
                }
                // Reloads with the scroll spot saved, so the list stays near the same row.
                reloadLoader(true);
            } else if ("Main1.LIST_NOTIFY".equalsIgnoreCase(intent.getAction())) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if ("remove_item".equalsIgnoreCase(intent.getAction())) {
                if (adapter != null) {
                    adapter.removeFile((com.rentenix.filemanager.models.files.File) intent.getParcelableExtra("file"));
                }
            }
        }
    }

    /**
     * Saves the first visible row and its pixel offset below the list's top padding, plus the path
     * and loader id, under the keys onCreateView reads. A first child at top 40 with top padding
     * 16 saves offset 24.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ScrollStateCache.ScrollPosition pos;
        if (recyclerView.getLayoutManager() != null) {
            int firstVisible = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            View firstChild = recyclerView.getChildAt(0);
            int topOffset = (firstChild == null) ? 0 : (firstChild.getTop() - recyclerView.getPaddingTop());
            // A throwaway ScrollStateCache is created only to build the inner ScrollPosition. The
            // fragment's own cache is not changed.
            pos = new ScrollStateCache().new ScrollPosition(firstVisible, topOffset);
        } else {
            // Without a layout manager, row 0 with offset 0 is saved.
            pos = new ScrollStateCache().new ScrollPosition(0, 0);
        }
        outState.putInt("index", pos.position);
        outState.putInt("top", pos.offset);
        outState.putString("path", currentPath);
        outState.putInt("pos", loaderId);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Tapping a breadcrumb drops every tab after it and loads the path stored in the tapped tab's
     * content description. The listener is detached during the trimming, so the removals do not
     * re-enter this method.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        String tabPath = tab.getContentDescription().toString();

        int tabPosition = tab.getPosition();
        try {
            tabLayout.removeOnTabSelectedListener(this);
            // The index stays at tabPosition + 1 because k-- undoes k++. Each pass removes the next
            // tab until only tabs 0..tabPosition remain. With 5 tabs and tab 1 selected, index 2 is
            // removed three times, leaving 2 tabs.
            for (int k = tabPosition + 1; k < tabLayout.getTabCount(); k++) {
                tabLayout.removeTabAt(k);
                k--;
            }
            tabLayout.addOnTabSelectedListener(this);
            // Tabs are hidden for paths FileUtils does not support.
            if (FileUtils.isSupportedPath(tabPath))
                tabLayout.setVisibility(View.VISIBLE);
            else
                tabLayout.setVisibility(View.GONE);
            scrollTabsToEnd();
            // Must run before currentPath changes, so the spot is stored under the folder being
            // left.
            saveScrollPosition();
            currentPath = tabPath == null ? "" : tabPath;

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (currentPath != null) {
            // Reloads without saving again, since the old spot was saved above.
            reloadLoader(false);
        }

    }

    /**
     * Stores the first visible row and its offset under currentPath, for onDataLoaded to restore
     * on the next load of that path. It does nothing while no layout manager is set.
     */
    private void saveScrollPosition() {
        if (recyclerView.getLayoutManager() != null) {
            int firstVisible = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            View firstChild = recyclerView.getChildAt(0);
            int topOffset = (firstChild == null) ? 0 : (firstChild.getTop() - recyclerView.getPaddingTop());
            scrollCache.savePosition(currentPath, firstVisible, topOffset);
        }
    }

    /**
     * Selects the last tab on a later pass of the main looper, after pending tab changes are laid
     * out. The listener stays detached until that runnable runs, so the selection does not reach
     * onTabSelected and start a load.
     */
    private void scrollTabsToEnd() {
        if (tabLayout.getTabCount() > 0) {
            tabLayout.removeOnTabSelectedListener(this);
            try {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because tabs may be removed before the posted runnable
                        // runs.
                        if (tabLayout.getTabCount() > 0)
                            tabLayout.getTabAt(tabLayout.getTabCount() - 1).select();
                        tabLayout.addOnTabSelectedListener(BrowseFragment.this);
                    }
                });
            } catch (Exception e) {

                e.printStackTrace();

            }
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    /**
     * The loader's data is no longer valid, so the rows are cleared too.
     */
    @Override
    public void onLoaderReset(Loader loader) {
        headerProgress.setVisibility(View.GONE);
        if (adapter != null) {
            adapter.clearFiles();
        }
    }

    /**
     * The tapped view decides the action. The icon opens the item in the apps listing and toggles
     * selection elsewhere. The overflow button shows the item's popup menu. Any other view opens
     * the item.
     */
    @Override
    public void onItemClick(View v, int adapterPosition) {
        switch (v.getId()) {
            case R.id.albumart:
                if (FileUtils.isAppPath(currentPath)) {
                    openItem(adapterPosition);
                } else {
                    toggleSelection(adapterPosition);
                }
                break;
            case R.id.optionbutton:
                showItemMenu(v, adapter.getFile(adapterPosition));
                break;
            case R.id.card_view:
                openItem(adapterPosition);
                break;
            default:
                openItem(adapterPosition);
                break;
        }
    }

    @Override
    public void onItemLongClick(View v, int adapterPosition) {
        // In the apps listing a long press opens the item. Inside an archive it offers extraction.
        // Elsewhere it toggles selection.
        if (FileUtils.isAppPath(currentPath)) {
            openItem(adapterPosition);
        } else if (inArchive) {
            if (adapter != null) {
                promptUnzip(adapter.getFile(adapterPosition));
            }
        } else {
            toggleSelection(adapterPosition);
        }
    }

    /**
     * While the action bar is active, a tap toggles selection instead. Otherwise the row is cast
     * to LocalFile. Inside an archive, files are offered for extraction and folders are opened
     * within the archive. Outside, folders and .zip or .rar files are navigated into, app entries
     * launch, and other files open through FileUtils.openFile.
     */
    private void openItem(int position) {
        if (adapter == null) {
            return;
        }
        if (actionMode != null &&actionMode.isActive()) {
            toggleSelection(position);
        } else {
            LocalFile file = (LocalFile)adapter.getFile(position);
            String path = file.getPath();

            String extension = file.getExtension();
            if (inArchive) {
                if (!file.isFolder()) {
                    promptUnzip(file);
                } else {

                    // Drops the final character of the folder's path, so "dir/sub/" becomes
                    // "dir/sub" as the new archivePath.
                    StringBuilder sb = new StringBuilder(file.getPath());
                    if (file.isFolder())
                        sb.deleteCharAt(file.getPath().length() - 1);
                    // archivePath is assigned inside this log call, so the assignment must be kept
                    // if the logging is removed.
                    Log.e("current path",archivePath = sb.toString());
                    if (file.isFolder()) {
                        reloadLoader(false);
                    }
                }
            } else if (file.isFolder() || extension.equals("zip") || extension.equals("rar")) {
                FilePreferences p = FilePreferences.getInstance(activity);
                // With "new_window_folder" on, MainActivity opens the folder and this fragment's
                // path stays unchanged.
                if (p.getBoolean("new_window_folder", Boolean.FALSE)) {
                    saveScrollPosition();
                    ((MainActivity) activity).openFolderInCurrentTab(path);
                } else {
                    setCurrentPath(path);

                    // Appends one tab for the new folder instead of rebuilding all tabs.
                    addPathTab(currentPath, new File(currentPath).getName());
                    scrollTabsToEnd();
                    reloadLoader(false);
                }
            } else if (FileUtils.isAppPath(currentPath)) {
                CursorUtils.openApp(activity, file.getPackageName());
            } else if (extension.equals("zip")) {
                promptUnzip(file);
            }
            else {
                // Saves the spot before handing the file to another screen.
                saveScrollPosition();
                FileUtils.openFile(activity, file, false);
            }
        }
    }

    /**
     * For supported paths, rebuilds the breadcrumb tabs from scratch, one per non-empty segment,
     * each holding the path up to that segment. Other paths hide the tabs and back button. Either
     * way the old folder's scroll spot is saved before currentPath changes.
     */
    private void navigateTo(String path) {
        try {

            if (FileUtils.isSupportedPath(path)) {
                tabLayout.removeOnTabSelectedListener(this);
                if (tabLayout.getTabCount() > 0)
                    tabLayout.removeAllTabs();
                // "/storage/emulated/0" splits into "", "storage", "emulated" and "0". The empty
                // first segment gets no tab.
                String[] splitTitle = path.split(File.separator);
                for (int k = 0; k < splitTitle.length; ++k) {
                    Log.e("paths", splitTitle[k]);
                    if (!TextUtils.isEmpty(splitTitle[k]) && (!splitTitle[k].equalsIgnoreCase(File.separator))) {
                        StringBuilder newTitle = new StringBuilder();
                        // Rebuilds the prefix for segment k. For k = 2, "" gives "/", then
                        // "storage" gives "/storage", then "emulated" gives "/storage/emulated".
                        for (int l = 0; l <= k; ++l) {
                            if (newTitle.toString().endsWith(File.separator)) {
                                newTitle.append(splitTitle[l]);
                            } else {
                                newTitle.append(File.separatorChar).append(splitTitle[l]);
                            }
                        }
                        Log.e("paths", newTitle + " " + splitTitle[k]);
                        addPathTab(newTitle.toString(), splitTitle[k]);
                    }
                }
                // Reattached only after all tabs are added, so adding them starts no load.
                tabLayout.addOnTabSelectedListener(this);
                tabLayout.setVisibility(View.VISIBLE);
                scrollTabsToEnd();
                saveScrollPosition();
                currentPath = path;
                backButton.setVisibility(View.VISIBLE);
            } else {
                saveScrollPosition();
                currentPath = path == null ? "" : path;
                tabLayout.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends a tab whose custom view shows fileName and whose tag and content description hold
     * path. onTabSelected reads the content description back.
     */
    private void addPathTab(String path, String fileName) {

        View tabRoot = LayoutInflater.from(activity).inflate(R.layout.custom_tabs, tabLayout, false);
        TextView tabTextView = tabRoot.findViewById(R.id.tab_name);
        tabTextView.setText(fileName);
        tabRoot.setTag(path);
        Log.e("paths", path + " " + fileName);

        TabLayout.Tab tab = tabLayout.newTab();
        tab.setCustomView(tabRoot);
        tab.setContentDescription(path);
        tabLayout.addTab(tab);
        if (tabLayout.getTabCount() > 0) {
            try {
                // Clears the compound drawables on the first tab's label each time a tab is added.
                TextView textView = (TextView) tabLayout.getTabAt(0).getCustomView().findViewById(R.id.tab_name);
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    // Checks if current path is supported and prompts a toast message
    // Returns true if rejected.
    final boolean rejectIfUnsupported() {
        if (!FileUtils.isSupportedPath(currentPath)) {
            CursorUtils.showToast(activity, R.string.operation_not_supported);
            // A plain finish, so onCabFinished also clears MainActivity's selection.
            if (actionMode != null) {
                actionMode.finish();
            }
            return true;
        }
        return false;
    }

    /**
     * Asks for confirmation, then extracts through ZipHelper.unzipFiles into currentPath. On
     * success it reloads with the scroll spot saved.
     */
    private void promptUnzip(final com.rentenix.filemanager.models.files.File file) {
        ChoiceDialogFragment.ExtendedChoiceListener choice = new ChoiceDialogFragment.ExtendedChoiceListener() {
            @Override
            public void onNeutral() {
                // NOP
            }

            @Override
            public void onItemSelected(int position) {
                // The list starts with just the tapped file.
                ArrayList<com.rentenix.filemanager.models.files.File> files = new ArrayList<>();
                files.add(file);
                String newPath = currentPath;
                // When currentPath is an archive, the archive is extracted next to it.
                // "/sdcard/a.zip" extracts into "/sdcard". The match on ".zip" is case-sensitive.
                if (currentPath.endsWith(".zip")) {
                    // The tapped entry is replaced by the archive file, so the whole archive is
                    // extracted, not only that entry.
                    files.set(0, new LocalFile(currentPath));
                    newPath = new File(currentPath).getParent();
                }
                Log.e("files", newPath);
                ZipHelper.unzipFiles(activity, newPath, files, new ZipCallback() {
                    @Override
                    public void onSuccess() {
                        reloadLoader(true);
                    }

                    @Override
                    public void onError() {
                    }
                });
            }

            @Override
            public void onNegative() {
                // NOP
            }
        };
        String unzipPrompt = getString(R.string.auto_unzip_prompt);
        ChoiceDialogFragment dialog = ChoiceDialogFragment.newInstanceWithButtons(activity, R.string.unzip, unzipPrompt,
                R.string.ok, 0, android.R.string.cancel, choice);
        dialog.show(getFragmentManager(), "AUTO_UNZIP_PROMPT");
    }

    /**
     * Flips one row's mark. With nothing left marked, the action bar closes. Otherwise the bar is
     * built on first use or restarted, its menu is adjusted for the tapped file and its title
     * shows the count.
     */
    private void toggleSelection(int position) {
        // The apps listing never enters selection mode.
        if (FileUtils.isAppPath(currentPath)) {
            return;
        }
        adapter.toggleSelection(position);
        int cnt = adapter.getSelectedCount();
        if (cnt == 0) {
            if (actionMode != null) {
                actionMode.finish();
            }
        } else {
            boolean isThemeModified = ThemeColors.getInstance().modified;
            // A modified theme uses the dark popup overlay. The default theme uses the light one.
            int popupTheme = isThemeModified ?
                    R.style.ThemeOverlay_AppCompat_Dark : R.style.ThemeOverlay_AppCompat_Light;
            int menu;
            // Zipping is offered outside the apps listing only
            boolean supportZipping;
            if (!FileUtils.isAppPath(currentPath)) {
                menu = R.menu.main_cab;
                supportZipping = true;
            } else {
                menu = R.menu.app_options;
                supportZipping = false;
            }

            // The menu resource is applied only when the action mode is first created. Later
            // starts inflate that menu afresh, so it is prepared after each start.
            if (actionMode == null) {
                // Create a new action mode
                actionMode = new MaterialCab(activity, R.id.cab_stub);
                actionMode.setMenu(menu);
                actionMode.setPopupMenuTheme(popupTheme);
                actionMode.setContentInsetStartRes(R.dimen.mcab_default_content_inset);
                actionMode.setBackgroundColor(FilePreferences.getInstance(activity).getThemeColor(false));
                actionMode.setCloseDrawableRes(R.drawable.mcab_nav_back);
                actionMode.start(this);
            } else if (!actionMode.isActive()) {
                actionMode.start(this);
            }
            if (supportZipping) {
                prepareMenu(actionMode.getMenu(), adapter.getFile(position));
            }
            // The title counts the adapter's marked rows, so one row marked shows the count 1.
            actionMode.setTitle(activity.getString(R.string.x_selected, adapter.getSelectedCount()));
        }
    }

    /**
     * Adjusts the action bar for the last toggled file. zip reads "Unzip" only for a .zip file,
     * and share shows only for non-folders. The file is also added to or removed from
     * MainActivity's selection. With a null file, as from select all, share shows and the
     * selection is left as is.
     */
    private void prepareMenu(Menu menu, com.rentenix.filemanager.models.files.File file) {
        boolean selectedFile = false, selectedZip = false;
        if (file != null) {
            if (!file.isFolder()) {
                selectedFile = true;
                // The extension must equal "zip" exactly, so "ZIP" keeps the "Zip" title.
                selectedZip = file.getExtension().equals("zip");
            }
        } else {
            selectedFile = true;
        }
        MenuItem zip = menu.findItem(R.id.zip);
        zip.setTitle(selectedZip ? R.string.unzip : R.string.zip);
        menu.findItem(R.id.share).setVisible(selectedFile);
        if (file != null) {
            if (file.isDirectory()) ((MainActivity) activity).addSelectedFile(file);
            else ((MainActivity) activity).removeSelectedFile(file);
        }
        // Read after the add or remove above, so the count includes this toggle.
        int count = ((MainActivity) activity).getSelectionCount();
        // Rename, details and home directory each act on a single file, so they are hidden once
        // more than one item is selected, and shown again when one is left.
        menu.findItem(R.id.rename).setVisible(count <= 1);
        menu.findItem(R.id.details).setVisible(count <= 1);
        menu.findItem(R.id.home_dir).setVisible(count <= 1);
    }

    /**
     * Used from the bookmark task once bookmarks are saved. A plain finish, so MainActivity's
     * selection is cleared as well.
     */
    static void finishCabOf(BrowseFragment fragment) {
        if (fragment.actionMode != null) {
            fragment.actionMode.finish();
        }
    }

    /**
     * Every listing refresh restarts the same loader id, so onCreateLoader builds a new
     * FileListLoader from the path fields as they are now. Navigation passes false because it has
     * already saved the spot under the old path. Refreshes of the same folder pass true.
     */
    public void reloadLoader(boolean saveCurrent) {

        if (saveCurrent) {
            saveScrollPosition();
        }
        activity.getSupportLoaderManager().restartLoader(loaderId, null, this);

    }

    /**
     * Reports the path and a title to MainActivity: the folder name for supported paths, the raw
     * path otherwise. It then switches the views to their loading state and builds the loader from
     * currentPath and archivePath.
     */
    @Override
    public Loader<FileListing> onCreateLoader(int id, Bundle args) {
        if (FileUtils.isSupportedPath(currentPath)) {
            ((MainActivity) activity).updateFragmentEntry(loaderId, currentPath, new File(currentPath).getName());
        } else {
            ((MainActivity) activity).updateFragmentEntry(loaderId, currentPath, currentPath);
        }
        rootView.findViewById(R.id.empty).setVisibility(View.GONE);
        fileCountView.setText(R.string.loading);
        headerProgress.setVisibility(View.VISIBLE);
        // The list stays hidden until onDataLoaded shows it again.
        recyclerView.setVisibility(View.GONE);
        pathView.setText(currentPath);
        pathView.post(new ScrollToBottomRunnable(this));
        return new FileListLoader(activity, currentPath, archivePath);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The raw loader types make this cast necessary. A null result reaches onDataLoaded as
        // null.
        onDataLoaded((FileListing) data);
    }

    @Override
    public void onRefresh() {
        // Keeps the row position across the pull-to-refresh reload.
        refreshLayout.setRefreshing(true);
        reloadLoader(true);
    }

    /**
     * View setup, run once from onCreateView or onActivityCreated. It takes the activity, sets the
     * layout manager, builds tabs for currentPath and starts the loader when
     * MainActivity.requestPermissions returns true. It then registers the receiver, hooks the
     * click listeners and applies the theme colors.
     */
    @Override
    protected void setupScrollBar() {
        // Assigned first, because every later step reads activity.
        activity = (AppCompatActivity) getActivity();
        super.setupScrollBar();
        // Subclass hook, run after the superclass setup and before the rest of this method.
        onViewsReady();
        setHasOptionsMenu(true);
        pathView.setVisibility(View.GONE);
        // Set before any load, so onDataLoaded can restore the scroll spot.
        setLayoutManager();
        String path = currentPath;

        if (getArguments() != null) {
            String name = getArguments().getString("name", null);
        }
        navigateTo(path);
        scrollTabsToEnd();
        // Must be found before initLoader, because onCreateLoader sets its visibility.
        headerProgress = rootView.findViewById(R.id.linlaHeaderProgress);
        // When this returns false, no loader starts here.
        if (((MainActivity) activity).requestPermissions()) {
            activity.getSupportLoaderManager().initLoader(loaderId, null, this);
        }
        IntentFilter intentFilter = new IntentFilter("refresh_ui");
        intentFilter.addAction("Main1" +  ".LIST_CHANGED");
        intentFilter.addAction("Main1" + ".LIST_NOTIFY");
        intentFilter.addAction("remove_item");
        activity.registerReceiver(receiver, intentFilter);
        pathView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        pathView.setText(currentPath);
        fileCountView.setText(activity.getString(R.string.file_folder_count, 0, 0));

        if (tabLayout != null) {
            applyTheme();
            tabLayout.setTabTextColors(ContextCompat.getColor(activity, R.color.transparent_white), Color.WHITE);
            tabLayout.setSelectedTabIndicatorColor(Color.TRANSPARENT);
        }
        applyScrollBarColors();
    }

    protected void onViewsReady() {
    }

    /**
     * Only a stored grid_layout of 0 gives a single-column list. The default 3, like any other
     * value, gives a grid whose column count getViewType reads from "grid_count".
     */
    private void setLayoutManager() {
        ThemePrefs ft = FilePreferences.getInstance(activity);
        // grid_layout 0 is the simple list view
        boolean l = ft.isProVersion()
                ? ft.getInt("grid_layout", 3) == 0
                : ft.getInt("grid_layout", 3) == 0;
        if (l)
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        else {
            if (FilePreferences.getInstance(activity).hasMode("grid_layout")) {
                recyclerView.setLayoutManager(new GridLayoutManager(activity, FilePreferences.getInstance(activity).getViewType(activity, "grid_count")));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(activity, FilePreferences.getInstance(activity).getViewType(activity, "grid_count")));
            }
        }
    }

    /**
     * Chooses the popup for folders, app entries or plain files. The pin item shows only for
     * folders whose exact path is not yet bookmarked. The zip item is hidden for remote files and
     * titled "Unzip" for .zip files.
     */
    public void showItemMenu(View view, final com.rentenix.filemanager.models.files.File file) {

        PopupMenu popup = new PopupMenu(activity, view);
        if (file.isFolder()) {
            popup.inflate(R.menu.dir_options);
        } else if (FileUtils.isAppPath(currentPath)) {
            popup.inflate(R.menu.app_options);
        } else {
            popup.inflate(R.menu.file_options);
        }
        if (file.isFolder()) {
            MenuItem item = popup.getMenu().findItem(R.id.pin);
            boolean isBookmarked = false;
            Bookmark bookmark = new Bookmark(file);
            // Reads the stored bookmarks on the main thread each time a folder's menu opens.
            ArrayList<Bookmark> bookmarks = FileUtils.getBookmarks(activity);
            for (Bookmark b : bookmarks) {
                if (b.getPath().equals(bookmark.getPath())) {
                    isBookmarked = true;
                    break;
                }
            }
            item.setVisible(!isBookmarked);
        } else {
            MenuItem itemZip = popup.getMenu().findItem(R.id.zip);
            if (itemZip != null) {
                if (!file.isRemote()) {
                    itemZip.setVisible(true);
                    if (file.getExtension().equals("zip")) {
                        itemZip.setTitle(R.string.unzip);
                    } else {
                        itemZip.setTitle(R.string.zip);
                    }
                } else {
                    itemZip.setVisible(false);
                }
            }
        }
        popup.show();
        // Clicks go to FileMenuItemListener, which receives this fragment and the file.
        popup.setOnMenuItemClickListener(new FileMenuItemListener(this, file));
    }

    /**
     * When FileUtils says currentPath needs write access, shows the write access dialog instead.
     * Otherwise it asks for a new name, prefilled with the old one, and renames through the file's
     * own renameTo. The outcome comes back through a ConnectCallback.
     */
    final void renameFile(final com.rentenix.filemanager.models.files.File file) {
        if (file == null) {
            return;
        }
        if (FileUtils.needsWriteAccess(activity, currentPath)) {
            AmazeFileUtils.showWriteAccessDialog(activity, this, currentPath);
        } else {
            DialogUtils.showInputDialog(activity, R.string.rename, 0, file.getName(), new DialogUtils.InputCancelCallback() {
                @Override
                public void onInput(final String input) {
                    String newName = input;
                    // keep the original extension when the new name has none
                    if (!input.contains(".") && !file.getExtension().isEmpty()) newName += "." + file.getExtension();

                    final com.rentenix.filemanager.models.files.File rename;
                    if (file.isRemote()) {
                        // A remote file becomes a CloudFile in the same parent, a local file a
                        // LocalFile.
                        rename = new CloudFile((CloudFile) file.getParent(), newName, file.isFolder());
                    } else {
                        rename = new LocalFile(file.getParent(), newName);
                    }
                    file.renameTo(activity, rename, new SftpConnection.ConnectCallback() {

                        public void onConnected() {
                            // The file model is updated in place after success, so its row shows
                            // the new name without a reload. Without an adapter only the selection
                            // is cleared.
                            if (adapter != null) {
                                file.setName(rename.getName());
                                file.setPath(rename.getPath());
                                adapter.notifyDataSetChanged();
                            }
                            ((MainActivity) activity).clearSelectionState();
                            ((MainActivity) activity).refreshSelectionState();

                        }

                        public void onError(Exception e) {
                            ((MainActivity) activity).clearSelectionState();
                            ((MainActivity) activity).refreshSelectionState();
                            CursorUtils.showToast(activity, R.string.failed_rename_file);
                        }
                    });
                }

                @Override
                public void onCancel() {
                    ((MainActivity) activity).clearSelectionState();
                }
            });
        }
    }

    /**
     * Saves the spot under the old path before switching. A null path is stored as an empty
     * string.
     */
    void setCurrentPath(String currentPath) {
        saveScrollPosition();
        this.currentPath = currentPath == null ? "" : currentPath;
    }
}
