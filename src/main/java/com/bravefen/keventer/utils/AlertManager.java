/*
 * Builds every alert from one of two layouts through createDialog. createDialog hides the window
 * title, blocks cancelling, and fills in the message and the title, with the title colour chosen
 * by the kind of alert. The show methods then only set button texts and click handlers.
 * successdialog, confirmationdialog and wrongokwithclickdialog always point at the dialog their
 * method showed last. A listener that dismisses through one of these fields therefore closes the
 * newest such dialog, which is not necessarily its own if two were shown.
 */
package com.bravefen.keventer.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.bravefen.keventer.R;

/**
 * The app's alert dialogs: a title, a message and one OK button, or Yes and No buttons.
 * None of them closes on the back key or a touch outside. Where a caller gives a click listener,
 * the listener decides what happens and closes the dialog itself through the dialog's field
 * (successdialog, confirmationdialog, wrongokwithclickdialog); without one, the button closes it.
 */
public class AlertManager {

    /* The dialog of the last showSuccessOkAlert */
    public static Dialog successdialog;

    /* The dialog of the last showConfirmationAlert */
    public static Dialog confirmationdialog;

    /* The dialog of this manager's last showWrongOkAlertwithclick */
    public Dialog wrongokwithclickdialog;

    /**
     * Shows an error with an OK button that closes it.
     */
    public static void showWrongOkAlert(Context context, String title, String message, String okText) {
        // The dialog is local and not kept in a field, so only its own button can close it.
        final Dialog dialog = createOkDialog(context, title, message, okText, R.color.alert_title_wrong);
        dialog.findViewById(R.id.alert_ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shows an error whose OK button runs the given listener.
     */
    public void showWrongOkAlertwithclick(Context context, String title, String message, String okText,
                                          View.OnClickListener okListener) {
        // This is an instance field, so each AlertManager object keeps its own last dialog, unlike
        // the static fields.
        wrongokwithclickdialog = createOkDialog(context, title, message, okText, R.color.alert_title_wrong);
        setListener(wrongokwithclickdialog, R.id.alert_ok_button, okListener);
        wrongokwithclickdialog.show();
    }

    /**
     * Shows a success message whose OK button runs the given listener.
     */
    public static void showSuccessOkAlert(Context context, String title, String message, String okText,
                                          View.OnClickListener okListener) {
        successdialog = createOkDialog(context, title, message, okText, R.color.alert_title_success);
        setListener(successdialog, R.id.alert_ok_button, okListener);
        successdialog.show();
    }

    /**
     * Shows a piece of information. Its OK button closes it, then runs the listener if there is one.
     */
    public static void showInformationAlert(Context context, String title, String message, String okText,
                                            final View.OnClickListener okListener) {
        final Dialog dialog = createOkDialog(context, title, message, okText, R.color.alert_title_information);
        dialog.findViewById(R.id.alert_ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the listener runs, so the listener can open another
                // dialog without this one still showing.
                dialog.dismiss();
                if (okListener != null) {
                    okListener.onClick(v);
                }
            }
        });
        dialog.show();
    }

    /**
     * Asks a question with Yes and No buttons, each running its listener.
     */
    public static void showConfirmationAlert(Context context, String title, String message,
                                             String yesText, View.OnClickListener yesListener,
                                             String noText, View.OnClickListener noListener) {
        // Confirmations use the information title colour. Both buttons go through setListener, so
        // a null listener makes that button just close the dialog.
        confirmationdialog = createDialog(context, R.layout.alert_confirmation_dialog, title, message,
                R.color.alert_title_information);
        ((Button) confirmationdialog.findViewById(R.id.alert_yes_button)).setText(yesText);
        ((Button) confirmationdialog.findViewById(R.id.alert_no_button)).setText(noText);
        setListener(confirmationdialog, R.id.alert_yes_button, yesListener);
        setListener(confirmationdialog, R.id.alert_no_button, noListener);
        confirmationdialog.show();
    }

    private static Dialog createOkDialog(Context context, String title, String message, String okText,
                                         int titleColor) {
        Dialog dialog = createDialog(context, R.layout.alert_ok_dialog, title, message, titleColor);
        ((Button) dialog.findViewById(R.id.alert_ok_button)).setText(okText);
        return dialog;
    }

    private static Dialog createDialog(Context context, int layout, String title, String message, int titleColor) {
        Dialog dialog = new Dialog(context);
        // requestWindowFeature must come before setContentView; once content is set, the window no
        // longer accepts the request.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        // Neither the back key nor a touch outside closes the dialog, so only a button handler or
        // the caller can close it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TextView titleView = (TextView) dialog.findViewById(R.id.alert_title);
        titleView.setText(title);
        titleView.setTextColor(context.getResources().getColor(titleColor));
        ((TextView) dialog.findViewById(R.id.alert_message)).setText(message);
        return dialog;
    }

    /* The button runs the listener, or closes the dialog when there is none */
    private static void setListener(final Dialog dialog, int buttonId, View.OnClickListener listener) {
        // A given listener replaces the closing entirely: the dialog stays open until the listener
        // dismisses it.
        View button = dialog.findViewById(buttonId);
        if (listener != null) {
            button.setOnClickListener(listener);
        } else {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }
}
