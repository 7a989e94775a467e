/*
 * Stand-in for kongzue DialogV3 (com.kongzue.dialog_v3x:dialog), which no registry here serves: a short tip
 * with a mark for its type and its text. It closes itself after a moment, as the library's tips do, and a
 * new tip or wait dialog takes the place of the one on screen.
 */
package com.kongzue.dialog.v3;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnDismissListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;

public class TipDialog extends BaseDialog {
    public enum TYPE { WARNING, SUCCESS, ERROR }

    /** How long a tip stays on screen. */
    static final long SHOW_MILLIS = 1500;
    private static TipDialog current;
    private OnDismissListener onDismissListener;

    public static TipDialog show(AppCompatActivity activity, CharSequence message, TYPE type) {
        String mark = type == TYPE.SUCCESS ? "✓" : type == TYPE.ERROR ? "✕" : "!";
        TipDialog tip = new TipDialog();
        tip.open(activity, text(activity, mark, 28, isDark()), message);
        new Handler(Looper.getMainLooper()).postDelayed(tip::doDismiss, SHOW_MILLIS);
        return tip;
    }

    /** Closes the tip or wait dialog on screen. */
    public static void dismiss() {
        if (current != null) current.doDismiss();
    }

    public TipDialog setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }

    void open(AppCompatActivity activity, View mark, CharSequence message) {
        if (current != null) {
            current.onDismissListener = null;
            current.doDismiss();
        }
        current = this;
        LinearLayout box = column(activity);
        box.addView(mark);
        box.addView(text(activity, message, 15, isDark()));
        showDialog(activity, box, Gravity.CENTER, isDark() ? 0xCC000000 : Color.WHITE);
    }

    @Override
    protected void onDismissed() {
        if (current == this) current = null;
        if (onDismissListener != null) onDismissListener.onDismiss();
    }

    private static boolean isDark() {
        return DialogSettings.tipTheme == DialogSettings.THEME.DARK;
    }
}
