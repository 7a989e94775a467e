/*
 * Stand-in for kongzue DialogV3 (com.kongzue.dialog_v3x:dialog), which no registry here serves: a title, a
 * message and its buttons. The ok button calls its listener and closes the dialog unless the listener
 * returns true; the cancel button closes it.
 */
package com.kongzue.dialog.v3;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;

public class MessageDialog extends BaseDialog {
    private LinearLayout buttons;
    private OnDialogButtonClickListener onOkButtonClickListener;

    public static MessageDialog show(AppCompatActivity activity, CharSequence title, CharSequence message,
                                     CharSequence okButton) {
        return show(activity, title, message, okButton, null);
    }

    public static MessageDialog show(AppCompatActivity activity, CharSequence title, CharSequence message,
                                     CharSequence okButton, CharSequence cancelButton) {
        MessageDialog dialog = new MessageDialog();
        // Only DialogSettings.theme is read here; DialogV3 also lays the dialog out by
        // DialogSettings.style, which this stub ignores.
        boolean dark = DialogSettings.theme == DialogSettings.THEME.DARK;
        LinearLayout box = column(activity);
        box.addView(text(activity, title, 18, dark));
        box.addView(text(activity, message, 15, dark));
        dialog.buttons = new LinearLayout(activity);
        if (cancelButton != null) {
            Button cancel = new Button(activity);
            cancel.setText(cancelButton);
            cancel.setOnClickListener(v -> dialog.doDismiss());
            dialog.buttons.addView(cancel);
        }
        Button ok = new Button(activity);
        ok.setText(okButton);
        ok.setOnClickListener(v -> {
            OnDialogButtonClickListener listener = dialog.onOkButtonClickListener;
            if (listener == null || !listener.onClick(dialog, v)) dialog.doDismiss();
        });
        dialog.buttons.addView(ok);
        box.addView(dialog.buttons);
        dialog.showDialog(activity, box, Gravity.CENTER, dark ? 0xFF333333 : Color.WHITE);
        return dialog;
    }

    public MessageDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public MessageDialog setButtonOrientation(int orientation) {
        buttons.setOrientation(orientation);
        return this;
    }

    public MessageDialog setOnOkButtonClickListener(OnDialogButtonClickListener listener) {
        onOkButtonClickListener = listener;
        return this;
    }
}
