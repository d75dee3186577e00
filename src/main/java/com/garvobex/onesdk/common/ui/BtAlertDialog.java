/*
 * The static dialog field holds the one alert. showDialog first closes any earlier alert through
 * hideDialog and then builds the new one. Each button's wrapper calls hideDialog before the
 * caller's listener, so a listener that opens another alert does not have it dismissed.
 */
package com.garvobex.onesdk.common.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * One alert at a time, with up to three buttons (positive, neutral, negative). A button click
 * closes the alert and then runs its listener.
 */
public class BtAlertDialog {

    /**
     * Static so hideDialog can reach the alert from anywhere; the alert keeps the activity it was
     * built with until hideDialog clears the field.
     */
    @SuppressLint("StaticFieldLeak")
    private static AlertDialog dialog;

    public static void showDialog(Activity activity, String title, String message,
                                  String positiveText, String neutralText, String negativeText,
                                  View.OnClickListener positiveListener,
                                  View.OnClickListener neutralListener,
                                  View.OnClickListener negativeListener,
                                  boolean cancelable, boolean canceledOnTouchOutside,
                                  DialogInterface.OnCancelListener cancelListener) {
        hideDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setOnCancelListener(cancelListener);
        // A null label leaves that button out, and its listener is then never used.
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, click(positiveListener));
        }
        if (neutralText != null) {
            builder.setNeutralButton(neutralText, click(neutralListener));
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, click(negativeListener));
        }
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // A finishing activity gets no alert shown, but the built alert still stays in the field
        // until hideDialog clears it.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    private static DialogInterface.OnClickListener click(final View.OnClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // The clicked button is looked up before hideDialog dismisses the alert, and it is
                // passed to the listener as its View.
                View button = ((AlertDialog) d).getButton(which);
                hideDialog();
                if (listener != null) {
                    listener.onClick(button);
                }
            }
        };
    }

    public static void hideDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
