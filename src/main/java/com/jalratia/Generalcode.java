/*
 * Static helpers for the network check and the two no-internet alerts. Callers test
 * isConnectingToInternet and show one of the dialogs when it returns false.
 */
package com.jalratia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Generalcode {

    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager and the absence of an active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showDialog(Context context) {
        // The OK button has no listener, so it only dismisses the dialog.
        new AlertDialog.Builder(context)
                .setTitle("No Internet Connection")
                .setMessage("Please check your internet connection.")
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * Same alert, whose button closes the activity.
     */
    public static void showDialogclose(final Activity activity) {
        // The dialog is not cancelable, so Back or a tap outside cannot dismiss it. Close is the
        // only way out, and it finishes the activity.
        new AlertDialog.Builder(activity)
                .setTitle("No Internet Connection")
                .setMessage("Please check your internet connection.")
                .setCancelable(false)
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .show();
    }
}
