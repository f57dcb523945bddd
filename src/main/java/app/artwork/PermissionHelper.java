/*
 * Checks the storage write permission and, when it is missing, asks the user through a dialog
 * before requesting it. The return value reports only the state at call time: true comes with an
 * immediate onPermissionGranted, while false means the answer arrives later, through the callback
 * on the settings and cancel paths or through the activity's permission result after the system
 * request. When the activity is finishing or destroyed, no dialog is shown and no callback runs.
 */
package app.artwork;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tools.apps.filemanager.R;

import app.core.CursorUtils;
import us.syvitro.activities.BaseActivity;

public class PermissionHelper {
    public boolean requestStoragePermission(final AppCompatActivity context, final boolean external, final BaseActivity.PermissionCallback callback) {
        boolean granted = false;
        // first, check we got permission to write external storage
        if (AmazeFileUtils.isMarshmallowOrLater()) {
            // Marshmallow onwards we have to check permission
            granted = (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED);
        } else {
            // Before runtime permissions, the install-time grant is enough, so no check is made.
            granted = true;
        }
        // if granted, notify the callback, or else ask the user to grant it
        if (granted) {
            if (callback != null) callback.onPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        } else if(!context.isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 ||
                !context.isDestroyed())){
            // The dialog answers later, after this method has already returned false.
            DialogHelper.showMessageDialog(context, R.string.permission_needed,
                    context.getString(R.string.permission_storage_msg), R.string.grant, R.string.cancel,
                    new DialogHelper.ChoiceCallback() {

                        @Override
                        public void onChoice(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction action) {
                            // Only the positive and negative buttons act; any other action does
                            // nothing.
                            switch (action) {
                                case POSITIVE:
                                    // When external is false, the positive button always makes the
                                    // system request.
                                    if (external) {
                                        // the system won't prompt again, so point the user to the app settings
                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !context.shouldShowRequestPermissionRationale(
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                                            CursorUtils.showMessage(context, R.string.grant_permission_msg);
                                            CursorUtils.openAppSettings(context, context.getPackageName());
                                            if (callback != null) {
                                                callback.onPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                            }
                                            return;
                                        }
                                    }
                                    // Request code 2 identifies this request in the activity's
                                    // onRequestPermissionsResult.
                                    ActivityCompat.requestPermissions(context, new String[]{
                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            2);
                                    break;
                                case NEGATIVE:
                                    if (callback != null) {
                                        callback.onPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                    }
                                    // Cancelling reports a denial and then closes the activity, so
                                    // callers should not expect it to stay open.
                                    context.finish();
                                    break;
                            }
                        }
                    });
        }
        return granted;
    }
}
