/*
 * Checks and requests the READ_EXTERNAL_STORAGE runtime permission for the activity given to the
 * constructor.
 */
package com.mellaren.sp29apps.clans.coc.maps.Custom;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionHelper {

    Activity activity;
    public PermissionHelper(Activity activity){
        this.activity = activity;
    }
    public boolean hasStoragePermission() {
        // Returns true only for PERMISSION_GRANTED, so a denied or never-granted permission gives
        // false.
        int result = ContextCompat.checkSelfPermission(activity, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The request uses code 2, and the activity's onRequestPermissionsResult receives that code
     * together with the user's answer.
     */
    public void requestStoragePermission() {

        if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                    2);
        } else {
            ActivityCompat.requestPermissions(activity,
                    new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                    2);
        }
    }
}
