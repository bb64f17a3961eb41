/*
 * Checks and requests the external storage permissions for one activity, write first and then
 * read, with request code 202 for write and 201 for read. handlePermissionResult takes one of
 * these codes and asks again while that permission is still denied.
 */
package com.jalnovio.hijabphotocamera;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionHelper
{
    private Activity activity;

    public PermissionHelper(Activity activity)
    {
        this.activity = activity;
    }

    /**
     * Asks for at most one permission per call and returns false right after the request. A caller
     * must call again once write is granted before read is checked, and gets true only when both
     * are already granted.
     */
    public boolean checkStoragePermissions()
    {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 202);
            return false;
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 201);
            return false;
        }
        return true;
    }

    public void handlePermissionResult(int requestCode)
    {
        switch (requestCode)
        {
            // Only the permission matching the code is checked; a denied result triggers the same
            // request again with the same code.
            case 202:
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED)
                {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 202);
                }
                break;

            case 201:
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED)
                {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 201);
                }
                break;

            default:
                break;
        }
    }
}
