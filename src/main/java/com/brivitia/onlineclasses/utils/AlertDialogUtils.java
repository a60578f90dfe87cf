/*
 * Builds and shows a two-button AlertDialog in one call. The listener is held in a field and
 * receives the dialog of whichever button is pressed. Because that field is read at press time,
 * every dialog this instance has shown reports to whichever listener was set most recently.
 */
package com.brivitia.onlineclasses.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Confirm/cancel dialog. The listener is set after the dialog is shown, so the buttons read it when
 * pressed; either button also closes the dialog.
 */
public class AlertDialogUtils {
    /**
     * Shared by every dialog this instance shows, and may be null.
     */
    private DialogClickListener dialogClickListener;

    public void confirmDialog(Context context, String message, String confirmText, String cancelText) {
        // A null title gives a dialog without a title line.
        confirmDialogs(context, null, message, confirmText, cancelText);
    }

    /**
     * The builder's show() both creates and displays the dialog, so the caller never holds a
     * reference to it.
     */
    public void confirmDialogs(Context context, String title, String message, String confirmText, String cancelText) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(confirmText, (dialog, which) -> {
                    // With no listener set, pressing a button does nothing except let the dialog
                    // close.
                    if (dialogClickListener != null) {
                        dialogClickListener.doConfirm(dialog);
                    }
                })
                .setNegativeButton(cancelText, (dialog, which) -> {
                    if (dialogClickListener != null) {
                        dialogClickListener.cancel(dialog);
                    }
                })
                .show();
    }

    /**
     * May be called before or after the dialog is shown; only the value at press time counts, and
     * null makes both buttons inert.
     */
    public void setDialogClickListener(DialogClickListener dialogClickListener) {
        this.dialogClickListener = dialogClickListener;
    }

    public interface DialogClickListener {
        void doConfirm(DialogInterface dialog);

        void cancel(DialogInterface dialog);
    }
}
