/*
 * Checks and requests the write external storage permission. requestStoragePermission first shows
 * an explanatory dialog when Android says a rationale is due, and otherwise asks right away. Both
 * paths end in requestPermissions with REQUEST_WRITE_EXTERNAL_STORAGE, whose result the activity
 * receives in its permission callback.
 */
package com.obletix.help;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.view.ContextThemeWrapper;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.obletix.memegenerator2source.R;

public class PermissionsHelper {

    /**
     * The request code that callers match in the permission result callback to recognise this
     * request.
     */
    public static final int REQUEST_WRITE_EXTERNAL_STORAGE = 1;

    public static boolean hasStoregePermission(Context context) {

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The OK button triggers the system permission request. Cancel closes the activity only when
     * finishOnCancel is true; otherwise the dialog just dismisses and nothing is requested.
     */
    public static void showPermissionDialog(final Activity activity, String rationalMessage, final boolean finishOnCancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(
                activity, R.style.AppTheme));
        builder.setPositiveButton(activity.getString(R.string.Ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                requestStoragePermission02(activity);
            }
        });
        builder.setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (finishOnCancel) {
                    activity.finish();
                }
            }
        });
        builder.setMessage(rationalMessage);
        AlertDialog dlg = builder.create();
        dlg.show();
    }

    public static void requestStoragePermission(final Activity activity, String rationalMessage, final boolean finishOnCancel) {

        // True when the user has denied the permission before but has not chosen to stop being
        // asked.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showPermissionDialog(activity, rationalMessage, finishOnCancel);
        } else {
            requestStoragePermission02(activity);
        }
    }

    private static void requestStoragePermission02(Activity activity) {
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Lets a holder of the permission result pass it on with the same arguments as the activity's
     * permission result callback.
     */
    public interface PermissionFragmentListener {
        public void processPermisssion(int requestCode, String[] permissions, int[] grantResults);
    }
}
