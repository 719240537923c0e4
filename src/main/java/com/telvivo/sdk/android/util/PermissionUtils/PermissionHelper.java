/*
 * Keeps one process-wide helper that answers the callback at once when the permission is already
 * granted or a rationale is due. Otherwise it starts a system request and holds the callback until
 * the result comes back through onRequestPermissionsResult, so only one request can be pending at
 * a time.
 */
package com.telvivo.sdk.android.util.PermissionUtils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Asks for one runtime permission at a time; the activity hands the answer back through
 * onRequestPermissionsResult.
 */
public class PermissionHelper {

    private static final int REQUEST_CODE = 7301;
    private static PermissionHelper instance;
    private PermissionCallBack pendingCallBack;

    public interface PermissionCallBack {
        void onGranted(String[] permissions);

        void onDenied(String[] permissions, int[] grantResults);

        void onShouldShowRationale(String permission);
    }

    public static PermissionHelper getInstance() {
        if (instance == null) {
            instance = new PermissionHelper();
        }
        return instance;
    }

    public void requestPermission(Activity activity, String permission, PermissionCallBack callBack) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            callBack.onGranted(new String[]{permission});
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            // No system request is made on this path, so nothing is pending and
            // onRequestPermissionsResult will not reach this callback.
            callBack.onShouldShowRationale(permission);
        } else {
            // A second request made before the first is answered replaces this callback, and the
            // first one is never called back.
            pendingCallBack = callBack;
            ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_CODE);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || pendingCallBack == null) {
            return;
        }
        PermissionCallBack callBack = pendingCallBack;
        // Cleared before the callback runs, so the callback can start a new request.
        pendingCallBack = null;
        // Only the first result is read because each request asks for a single permission. An
        // empty array, as with an interrupted request, counts as denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callBack.onGranted(permissions);
        } else {
            callBack.onDenied(permissions, grantResults);
        }
    }
}
