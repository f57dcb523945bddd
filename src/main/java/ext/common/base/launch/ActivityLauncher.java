/*
 * Static pass-through that starts the given intent from the given activity, adding no flags or
 * checks.
 */
package ext.common.base.launch;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts a screen from the given activity.
 */
public class ActivityLauncher {

    public static void startActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
