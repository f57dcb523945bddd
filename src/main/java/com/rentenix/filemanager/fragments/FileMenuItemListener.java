/*
 * Handles the actions in a file's popup menu in a browse list, dispatching on the menu item id.
 * Most branches first reset the main activity's selection state. They then delete, cut, copy,
 * rename, zip or unzip, share, show details, open with, pin as a bookmark, or act on an installed
 * app package. Delete and zip first check whether the current directory needs write access; if it
 * does, they only show the write access dialog. The method returns true after every branch, even
 * for ids with no case, so every click counts as handled.
 */
package com.rentenix.filemanager.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rentenix.filemanager.activities.MainActivity;
import com.rentenix.filemanager.dialogs.ChoiceDialogFragment;
import com.rentenix.filemanager.dialogs.FileDetailsDialog;
import com.rentenix.filemanager.fileops.FileUtils;
import com.rentenix.filemanager.sftp.SftpConnection;
import com.rentenix.filemanager.models.Bookmark;
import com.rentenix.filemanager.models.files.File;
import com.rentenix.filemanager.models.files.LocalFile;
import com.rentenix.filemanager.zip.ZipCallback;
import com.rentenix.filemanager.zip.ZipHelper;
import com.tools.apps.filemanager.R;

import app.core.CursorUtils;
import app.artwork.AmazeFileUtils;
import app.artwork.DialogHelper;

import java.util.ArrayList;

/**
 * Keeps the fragment that owns the list and the file whose menu was opened; the callbacks created
 * below read both, possibly after the menu has closed.
 */
class FileMenuItemListener implements PopupMenu.OnMenuItemClickListener{
    final BrowseFragment fragment;
    final File file;

    FileMenuItemListener(BrowseFragment f, File file){
        fragment = f;
        this.file = file;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item){
        switch(item.getItemId()){
            case R.id.delete:
                // When write access is needed, this pass only shows the access dialog and deletes
                // nothing; the user has to choose delete again.
                if(FileUtils.needsWriteAccess(fragment.activity, fragment.currentPath)){
                    AmazeFileUtils.showWriteAccessDialog(fragment.activity, fragment, fragment.currentPath);
                }
                else{
                    ((MainActivity)fragment.activity).clearSelectionState();
                    ((MainActivity)fragment.activity).updateSelection(3, null);
                    AppCompatActivity activity = fragment.activity;
                    String name = file.getName();
                    // The delete runs on any call to onItemSelected, whatever its index; which
                    // dialog buttons lead to that call is decided by ChoiceDialogFragment.
                    ChoiceDialogFragment.ChoiceListener listener = new ChoiceDialogFragment.ChoiceListener(){
                        @Override
                        public void onItemSelected(int i){
                            file.delete(fragment.activity, new SftpConnection.ConnectCallback(){
                                @Override
                                public void onError(Exception e){
                                    // The exception passed to onError is not forwarded; showError
                                    // always gets a new exception with the same fixed message.
                                    FileUtils.showError(fragment.activity, R.string.failed_delete_file, new Exception("Unknown error"));
                                }

                                @Override
                                public void onConnected(){
                                    // Only the first bookmark matching the deleted file is removed
                                    // because of the break, so a second bookmark for the same file
                                    // stays saved.
                                    ArrayList<Bookmark> bookmarks = FileUtils.getBookmarks(fragment.activity);
                                    boolean found = false;
                                    for (int n = 0; n < bookmarks.size(); ++n) {
                                        if (bookmarks.get(n).toFile().equals(file)) {
                                            found = true;
                                            // The index n from the first scan is removed from a
                                            // list read again from FileUtils, and that second list
                                            // is the one saved.
                                            ArrayList<Bookmark> freshBookmarks = FileUtils.getBookmarks(fragment.activity);
                                            freshBookmarks.remove(n);
                                            FileUtils.saveBookmarks(fragment.activity, freshBookmarks);
                                            break;
                                        }
                                    }
                                    // The activity's queue is updated only when a bookmark was
                                    // removed.
                                    if (found) {
                                        ((MainActivity)fragment.activity).removeFileFromQueue(file);
                                    }
                                    // After a successful delete, the entry is removed from the
                                    // adapter and from the activity's selection whether or not a
                                    // bookmark matched.
                                    fragment.adapter.removeFileByPath(file, true);
                                    ((MainActivity)fragment.activity).removeSelectedFile(file);
                                }
                            });
                        }
                    };
                    // The message includes the file name read before the dialog opens; the dialog
                    // is shown under the tag CONFIRM.
                    DialogFragment dialogFragment = ChoiceDialogFragment.newInstanceWithButtons(activity, R.string.delete, activity.getString(R.string.confirm_delete, name), R.string.yes, 0, R.string.no, listener);
                    dialogFragment.show(activity.getSupportFragmentManager(), "CONFIRM");
                }
                break;
            case R.id.cut:
                ((MainActivity)fragment.activity).updateSelection(2, file);
                break;
            case R.id.copy:
                ((MainActivity)fragment.activity).updateSelection(1, file);
                break;
            case R.id.rename:
                ((MainActivity)fragment.activity).updateSelection(7, file);
                // The fragment's rename flow starts only after the activity's selection has been
                // set for this file.
                fragment.renameFile(this.file);
                break;
            case R.id.zip:
                if(FileUtils.needsWriteAccess(fragment.activity, fragment.currentPath)){
                    AmazeFileUtils.showWriteAccessDialog(fragment.activity, fragment, fragment.currentPath);
                }
                else{
                    // rejectIfUnsupported can end the action here, after the write access check
                    // but before the selection is cleared.
                    if(fragment.rejectIfUnsupported()) break;
                    ((MainActivity)fragment.activity).clearSelectionState();
                    // The extension is compared with equals, so only the exact value "zip" chooses
                    // extraction into the current directory; any other file is compressed there
                    // instead.
                    if(file.getExtension().equals("zip")){
                        ((MainActivity)fragment.activity).updateSelection(6, null);
                        try{
                            ArrayList<File> files = new ArrayList<>();
                            files.add(file);
                            // Both zip callbacks reload the fragment's list on success and do
                            // nothing on error; an exception thrown while starting the unzip is
                            // only printed.
                            ZipHelper.unzipFiles(fragment.activity, fragment.currentPath, files, new ZipCallback(){
                                @Override
                                public void onSuccess(){
                                    fragment.reloadLoader(true);
                                }

                                @Override
                                public void onError(){
                                    // do nothing
                                }
                            });
                        }catch(Exception e){e.printStackTrace();}
                    }
                    else{
                        ((MainActivity)fragment.activity).updateSelection(6, null);
                        ArrayList<File> files = new ArrayList<>();
                        files.add(file);
                        ZipHelper.zipFiles(fragment.activity, fragment.currentPath, files, new ZipCallback(){
                            @Override
                            public void onSuccess(){
                                fragment.reloadLoader(true);
                            }

                            @Override
                            public void onError(){
                                // do nothing
                            }
                        });
                    }
                }
                break;
            case R.id.share: {
                ((MainActivity)fragment.activity).clearSelectionState();
                ((MainActivity)fragment.activity).updateSelection(5, null);
                Context shareContext = fragment.activity;
                try{
                    String mimeType = file.getMimeType();
                    // APKs are shared with a generic type
                    String type = file.getExtension().equals("apk") ? "*/*" : mimeType;
                    // The stream URI comes from getFileUri with a fixed string argument, while
                    // share_app below passes the running app's package name; the read grant flag
                    // is added only when needsUriPermission returns true.
                    Intent sendIntent = new Intent("android.intent.action.SEND").setType(type)
                            .putExtra("android.intent.extra.STREAM", AmazeFileUtils.getFileUri(shareContext, file.getFile(), "com.tools.apps.filemanager", null));
                    if(AmazeFileUtils.needsUriPermission()){
                        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    // The intent is sent without a chooser; only ActivityNotFoundException is
                    // caught, which shows a toast when no app can receive it.
                    shareContext.startActivity(sendIntent);
                }
                catch(ActivityNotFoundException e){
                    Toast.makeText(shareContext, R.string.no_apps_for_sharing, Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case R.id.details:
                ((MainActivity)fragment.activity).clearSelectionState();
                ((MainActivity)fragment.activity).refreshSelectionState();
                // The details dialog gets a listener that ignores every action.
                FileDetailsDialog.DetailsActionListener listener = new FileDetailsDialog.DetailsActionListener(){
                    @Override
                    public void onAction(MaterialDialog dialog, DialogAction action){}
                };
                FileDetailsDialog dialog = FileDetailsDialog.newInstance(file, listener);
                DialogHelper.showFragmentDialog(fragment.activity, dialog, "DETAILS_DIALOG");
                break;
            case R.id.openAs:
                ((MainActivity)fragment.activity).clearSelectionState();
                ((MainActivity)fragment.activity).refreshSelectionState();
                FileUtils.openFileWith(fragment.activity, file, true);
                break;
            case R.id.pin:
                ((MainActivity)fragment.activity).clearSelectionState();
                ((MainActivity)fragment.activity).refreshSelectionState();
                // The new bookmark goes to the front of the saved list and is passed to the
                // activity through insertNext. No existing bookmark is checked for, so pinning the
                // same file twice stores two entries.
                Bookmark bookmark = new Bookmark(file);
                AppCompatActivity activity = fragment.activity;
                ArrayList<Bookmark> list = FileUtils.getBookmarks(activity);
                list.add(0, bookmark);
                FileUtils.saveBookmarks(activity, list);
                ((MainActivity)fragment.activity).insertNext(bookmark);
                break;
            // The app branches cast the file to LocalFile, so they need a LocalFile; any other
            // File type throws ClassCastException here.
            case R.id.uninstall:
                Context context = fragment.activity;
                String packageName = ((LocalFile)file).getPackageName();
                Intent i = new Intent("android.intent.action.DELETE");
                // Uninstall is requested with an ACTION_DELETE intent on a package URI, e.g.
                // package:com.example.app.
                i.setData(Uri.parse("package:" + packageName));
                context.startActivity(i);
                break;
            case R.id.launch:
                String appPackage = ((LocalFile)file).getPackageName();
                // When the package has no launch intent, its name is used as an intent action
                // instead; if no activity answers either intent, a toast is shown.
                Intent appIntent = fragment.activity.getPackageManager().getLaunchIntentForPackage(appPackage);
                try{
                    if(appIntent != null){
                        fragment.activity.startActivity(appIntent);
                    }
                    else{
                        fragment.activity.startActivity(new Intent(appPackage));
                    }
                }
                catch(ActivityNotFoundException e){
                    Toast.makeText(fragment.activity, R.string.error_launching_app, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.share_app:
                String path = file.getPath();
                Intent shareIntent = new Intent("android.intent.action.SEND");
                shareIntent.setType("apk/*");
                shareIntent.putExtra("android.intent.extra.STREAM", AmazeFileUtils.getFileUri(fragment.activity, new java.io.File(path), fragment.activity.getPackageName(), null));
                fragment.activity.startActivity(Intent.createChooser(shareIntent, fragment.activity.getResources().getString(R.string.share_via)));
                break;
            case R.id.details_app:
                CursorUtils.showAppInfo(fragment.activity, ((LocalFile)file).getPackageName());
                break;
            case R.id.view:
                CursorUtils.viewApp(fragment.activity, ((LocalFile)file).getPackageName());
                break;
        }
        return true;
    }
}
