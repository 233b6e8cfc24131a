package app.config;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import cn.valririo.www.app.ManagerApp;

/**
 * Runtime permissions of the app.
 */
public class PermissionChecker {

    /**
     * True when any of the permissions is not granted.
     */
    public static boolean lacksPermissions(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(ManagerApp.getInstance(), permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }
}
