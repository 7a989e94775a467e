/*
 * Stand-in for kongzue DialogV3 (com.kongzue.dialog_v3x:dialog), which no registry here serves: the base of
 * its dialogs. Each one is a plain android.app.Dialog whose views are built in code and carry its texts.
 */
package com.kongzue.dialog.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseDialog {
    public enum ALIGN { DEFAULT, TOP, BOTTOM }

    protected Dialog dialog;

    /** Shows the content in a new dialog of the activity, placed by gravity; background 0 leaves it clear. */
    protected void showDialog(AppCompatActivity activity, View content, int gravity, int background) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (background != 0) content.setBackgroundColor(background);
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        place(gravity);
        dialog.setOnDismissListener(d -> onDismissed());
        dialog.show();
    }

    /** A dialog at the top or bottom spans the screen's width. */
    protected void place(int gravity) {
        Window window = dialog.getWindow();
        window.setGravity(gravity);
        if (gravity != Gravity.CENTER) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** Called once the dialog has gone, however it was closed. */
    protected void onDismissed() {
    }

    public void doDismiss() {
        if (dialog != null) dialog.dismiss();
    }

    protected static LinearLayout column(Context context) {
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = dp(context, 16);
        box.setPadding(pad, pad, pad, pad);
        return box;
    }

    protected static TextView text(Context context, CharSequence value, float sp, boolean dark) {
        TextView view = new TextView(context);
        view.setText(value);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(dark ? Color.WHITE : 0xFF333333);
        view.setGravity(Gravity.CENTER);
        int pad = dp(context, 8);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    protected static int dp(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
