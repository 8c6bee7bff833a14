package com.mellaren.sp29apps.clans.coc.maps.Custom;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Checks and requests READ_EXTERNAL_STORAGE for the activity given at construction.
 */
public class PermissionHelper {

    Activity activity;
    public PermissionHelper(Activity activity){
        this.activity = activity;
    }
    public boolean hasStoragePermission() {
        int result = android.support.v4.content.b.b(activity, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    public void requestStoragePermission() {

        // Both branches pass the same permission array and code 2, so either outcome of the check
        // leads to the same call.
        if (android.support.v4.app.a_2.a(activity,
                android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
            android.support.v4.app.a_2.a(activity,
                    new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                    2);
        } else {
            android.support.v4.app.a_2.a(activity,
                    new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                    2);
        }
    }
}
