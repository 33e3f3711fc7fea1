package permissions;

import android.Manifest;
import android.app.Activity;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permission checks and requests. The storage requests carry the codes that the screens'
 * onRequestPermissionsResult handlers wait for: 1042 for a movie download on the live TV screen,
 * 1043 for an episode download on the series screen.
 */
public final class PermissionHelper {
    private PermissionHelper() {}

    /**
     * Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED; the request below uses code
     * 1041.
     */
    public static int checkNotificationPermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS);
    }

    public static void requestNotificationPermission(Activity activity, String[] permissions) {
        ActivityCompat.requestPermissions(activity, permissions, 1041);
    }

    public static int checkStoragePermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void requestStoragePermission(Activity activity, String[] permissions) {
        // Code 1042 must match the live TV screen's result handler.
        ActivityCompat.requestPermissions(activity, permissions, 1042);
    }

    public static void requestPermissions(Activity activity, String[] permissions) {
        // Sends code 1043 whatever permissions are asked for, the code the series screen's handler
        // waits for.
        ActivityCompat.requestPermissions(activity, permissions, 1043);
    }
}
