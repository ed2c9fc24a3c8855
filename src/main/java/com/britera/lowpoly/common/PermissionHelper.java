/*
 * Checks for the external-storage read and write permissions and requests them when either is
 * missing. The answer arrives asynchronously, so a false result means the caller must wait for the
 * activity's permission callback before touching storage.
 */
package com.britera.lowpoly.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionHelper {
    /**
     * The activity compares the requestCode in onRequestPermissionsResult against this value to
     * recognise the answer to this request.
     */
    public static final int REQUEST_CODE = 123;

    /**
     * True when both storage permissions are held. Otherwise both are requested from activity with
     * request code 123, whose result arrives in its onRequestPermissionsResult, and false is
     * returned. firstRequest is false when the caller asks again after a refusal; the request is
     * the same either way.
     */
    public static boolean checkPermissions(Context context, Activity activity, boolean firstRequest) {
        // Both permissions must be granted. Holding only one still leads to a request for both.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE);
        return false;
    }
}
