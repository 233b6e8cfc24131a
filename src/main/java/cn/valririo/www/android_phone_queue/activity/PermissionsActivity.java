/*
 * Requests a set of runtime permissions for a calling activity and reports back through the result
 * code: 0 once all are held, and 1 otherwise. start puts the permissions and an explanation
 * message into the intent and launches the activity for a result. onCreate refuses any launch that
 * lacks those extras. Each armed onResume either requests the missing permissions or finishes with
 * 0. A refusal shows a dialog that offers to quit or to open the app's settings page.
 * checkOnResume stops the resume that follows the system prompt from asking again straight after a
 * refusal.
 */
package cn.valririo.www.android_phone_queue.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import cn.valririo.www.android_phone_queue.base.PopBaseActivity;
import cn.valririo.www.android_phone_queue.foodSunmi.R;

import app.config.PermissionChecker;

/**
 * 系统权限管理Activity，若需申请的权限未授予则申请权限，
 * 被拒绝时弹出权限提示。必须用静态方法start启动
 */

public class PermissionsActivity extends PopBaseActivity {

    /**
     * After a refusal this is false, so the next resume (from the system prompt closing) only
     * re-arms it. A later return, such as from the settings screen, then checks the permissions
     * again.
     */
    private boolean checkOnResume;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only start puts the requestPermission extra in, so a launch any other way throws here.
        if (getIntent() == null || !getIntent().hasExtra("requestPermission")) {
            throw new RuntimeException("PermissionsActivity需要使用静态startActivityForResult方法启动!");
        }

        setContentView(R.layout.activity_permissions);

        checkOnResume = true;
        // Default result 1, so any exit that does not pass through cancel reports failure to the
        // caller.
        setResult(1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Success needs request code 0, the one requestAppPermissions uses, and no denied entry.
        // An empty grantResults array means the request was interrupted and is not a success.
        if (requestCode == 0 && grantResults.length > 0 && allGranted(grantResults)) {
            checkOnResume = true;
            cancel();
        } else {
            checkOnResume = false;
            showPermissionDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (checkOnResume) {
            String[] requestPermissions = getRequestedPermissions();

            // Still-missing permissions are requested; otherwise the activity finishes at once
            // with result 0.
            if (PermissionChecker.lacksPermissions(requestPermissions)) {
                requestAppPermissions(requestPermissions);
            } else {
                cancel();
            }
        } else {
            checkOnResume = true;
        }
    }

    private void requestAppPermissions(String... permissions) {
        // Request code 0 is the only code onRequestPermissionsResult treats as a success.
        ActivityCompat.requestPermissions(this, permissions, 0);
    }

    private String[] getRequestedPermissions() {
        return getIntent().getStringArrayExtra("requestPermission");
    }

    /**
     * Returns true for an empty array, which is why the caller checks the length first. Example:
     * {GRANTED, DENIED} gives false. The loop does not stop early, but the result is the same.
     */
    private boolean allGranted(@NonNull int[] grantResults) {
        boolean allGranted = true;
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                allGranted = false;
            }
        }

        return allGranted;
    }

    private void showPermissionDialog() {

        AlertDialog.Builder permissionDialog = new AlertDialog.Builder(this);
        permissionDialog.setTitle(R.string.request_permission);
        // The text comes from the requestMessage extra that start stores.
        permissionDialog.setMessage(getIntent().getStringExtra("requestMessage"));
        permissionDialog.setNegativeButton(R.string.quit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Sets 1 explicitly before finishing, the same as the onCreate default.
                setResult(1);
                finish();
            }
        });
        permissionDialog.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // On return from settings, onResume finds checkOnResume re-armed and checks the
                // permissions again, so permissions granted there end the activity with 0.
                openAppSettings();
            }
        });

        permissionDialog.show();
    }

    private void cancel() {
        setResult(0);
        finish();
    }

    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI points the settings screen at this app's details page.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    /**
     * The caller must be an Activity because this uses startActivityForResult. The outcome arrives
     * in the caller's onActivityResult with request code 12358 and result code 0 or 1.
     */
    public static void start(Activity context, String message, String... permission) {
        Intent intent = new Intent(context, PermissionsActivity.class);
        intent.putExtra("requestMessage", message);
        intent.putExtra("requestPermission", permission);

        context.startActivityForResult(intent, 12358);
    }
}
