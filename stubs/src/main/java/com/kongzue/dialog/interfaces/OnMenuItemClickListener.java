/*
 * Stand-in for kongzue DialogV3 (com.kongzue.dialog_v3x:dialog), which no registry here serves: told which
 * entry of a BottomMenu was chosen.
 */
package com.kongzue.dialog.interfaces;

public interface OnMenuItemClickListener {
    void onClick(String text, int index);
}
