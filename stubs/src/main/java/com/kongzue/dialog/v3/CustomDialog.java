/*
 * Stand-in for kongzue DialogV3 (com.kongzue.dialog_v3x:dialog), which no registry here serves: a dialog
 * showing the app's own layout, handed to OnBindView once it is inflated.
 */
package com.kongzue.dialog.v3;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.util.BaseDialog;

public class CustomDialog extends BaseDialog {
    public interface OnBindView {
        void onBind(CustomDialog dialog, View v);
    }

    private View customView;

    public static CustomDialog show(AppCompatActivity activity, int layoutResId, OnBindView onBindView) {
        CustomDialog dialog = new CustomDialog();
        RelativeLayout box = new RelativeLayout(activity);
        dialog.customView = LayoutInflater.from(activity).inflate(layoutResId, box, false);
        box.addView(dialog.customView);
        if (onBindView != null) onBindView.onBind(dialog, dialog.customView);
        dialog.showDialog(activity, box, Gravity.CENTER, 0);
        return dialog;
    }

    public CustomDialog setCustomLayoutParams(RelativeLayout.LayoutParams layoutParams) {
        customView.setLayoutParams(layoutParams);
        return this;
    }

    public CustomDialog setAlign(ALIGN align) {
        place(align == ALIGN.BOTTOM ? Gravity.BOTTOM : align == ALIGN.TOP ? Gravity.TOP : Gravity.CENTER);
        return this;
    }
}
