package com.ixretix.bariatriciq.Helpers.AndroidProgressHud;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.ixretix.bariatriciq.R;

/**
 * Small dialog with a spinner and a message, shown while a request or a save runs. Callers
 * dismiss it from OkHttp threads and sometimes twice: Dialog.dismiss posts to the thread that
 * made the dialog when called from another one, and does nothing when it is no longer showing.
 */
public class ProgressHUD extends Dialog {

    private ProgressHUD(Context context) {
        super(context, R.style.ProgressHUD);
    }

    /**
     * Must be called on the UI thread. The spinner always turns, so indeterminate is not read.
     */
    public static ProgressHUD show(Context context, CharSequence message, boolean indeterminate, boolean cancelable,
                                   DialogInterface.OnCancelListener cancelListener) {
        ProgressHUD dialog = new ProgressHUD(context);
        // The layout must be set before findViewById, which otherwise finds nothing.
        dialog.setContentView(R.layout.progress_hud);
        TextView messageView = (TextView) dialog.findViewById(R.id.progress_hud_message);
        messageView.setText(message);
        dialog.setCancelable(cancelable);
        // Called only on a cancel (Back, when cancelable), not on dismiss.
        dialog.setOnCancelListener(cancelListener);
        // Shown at once. The caller keeps the returned dialog to dismiss it.
        dialog.show();
        return dialog;
    }
}
