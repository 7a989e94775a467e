/*
 * Stand-in for kongzue DialogV3 (com.kongzue.dialog_v3x:dialog), which no registry here serves: a dialog
 * button's listener. Returning true keeps the dialog open.
 */
package com.kongzue.dialog.interfaces;

import android.view.View;

import com.kongzue.dialog.util.BaseDialog;

public interface OnDialogButtonClickListener {
    boolean onClick(BaseDialog baseDialog, View v);
}
