/*
 * Builds a platform AlertDialog in its constructor; the caller still has to call show().
 */
package com.bravefen.keventer.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A plain alert dialog with a title, a message and up to two buttons. A button whose text is null
 * is not shown.
 */
public class Alert extends AlertDialog {

    public Alert(Context context, String title, String message, String positiveText, String negativeText,
                 DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        super(context);
        setTitle(title);
        setMessage(message);
        // AlertDialog buttons close the dialog after their listener runs, so a null listener still
        // gives a button that just closes it.
        if (positiveText != null) {
            setButton(BUTTON_POSITIVE, positiveText, positiveListener);
        }
        if (negativeText != null) {
            setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
        }
    }
}
