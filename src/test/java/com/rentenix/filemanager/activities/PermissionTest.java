/*
 * Tests two permission flows. In a fresh process with no storage grant, the list stays empty
 * behind a "Permission needed" dialog until the grant arrives. A folder outside primary storage
 * needs a document tree first, and once the tree is picked its URI is stored and the new file
 * dialog opens directly.
 */
package com.rentenix.filemanager.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rentenix.filemanager.Screens;
import com.tools.apps.filemanager.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void storagePermissionIsAskedAndOnceGrantedTheListLoads() throws Exception {
        File folder = temp.newFolder("home");
        new File(folder, "a.txt").createNewFile();
        // The saved tab path and drawer flag are written after the fresh process and before the
        // activity is built, so MainActivity reads them on its first start.
        Screens.freshProcess();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("tab_paths", folder.getAbsolutePath())
                .putBoolean("navigation_drawer_learned", true).commit();
        // Built directly rather than through Screens.startMain, without granting storage
        // permission, so the permission dialog appears and the list stays empty.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.settle();
        assertEquals(Arrays.asList(), Screens.rows(main));
        assertEquals("Permission needed", dialog().getTitleView().getText().toString());
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // 0 in grantResults is PERMISSION_GRANTED; the grant and the callback together make the
        // list load.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});
        Screens.settle();
        assertEquals(Arrays.asList("a.txt"), Screens.rows(main));
    }

    @Test
    public void sdCardWriteAccessIsAskedAndTheChosenTreeKept() throws Exception {
        // Storage and card are sibling folders, so the card is outside primary storage, and
        // creating a file there asks for write access first.
        ShadowEnvironment.setExternalStorageDirectory(temp.newFolder("storage").toPath());
        File card = temp.newFolder("card");
        MainActivity main = Screens.startMain(card).get();
        main.findViewById(R.id.fab_new_file).performClick();
        assertTrue(dialog().getContentView().getText().toString().contains(card.getAbsolutePath()));
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.getAction());
        Uri tree = Uri.parse("content://sd/tree/card");
        // The picked tree returns with RESULT_OK, and its URI string is stored under
        // external_sd_uri.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(tree));
        assertEquals(tree.toString(), PreferenceManager.getDefaultSharedPreferences(main).getString("external_sd_uri", null));
        // With a tree stored, the same button opens the New file dialog instead of asking again.
        main.findViewById(R.id.fab_new_file).performClick();
        assertEquals("New file", dialog().getTitleView().getText().toString());
    }
}
