/*
 * Stand-in for kongzue DialogV3 (com.kongzue.dialog_v3x:dialog), which no registry here serves: a menu at
 * the bottom of the screen. Choosing an entry closes it and tells the listener; "取消" only closes it.
 */
package com.kongzue.dialog.v3;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;

import java.util.List;

public class BottomMenu extends BaseDialog {
    public static BottomMenu show(AppCompatActivity activity, List<CharSequence> menuTextList,
                                  OnMenuItemClickListener onMenuItemClickListener) {
        BottomMenu menu = new BottomMenu();
        boolean dark = DialogSettings.theme == DialogSettings.THEME.DARK;
        LinearLayout box = column(activity);
        for (int i = 0; i < menuTextList.size(); i++) {
            int index = i;
            String text = String.valueOf(menuTextList.get(i));
            TextView item = text(activity, text, 16, dark);
            item.setOnClickListener(v -> {
                menu.doDismiss();
                if (onMenuItemClickListener != null) onMenuItemClickListener.onClick(text, index);
            });
            box.addView(item);
        }
        TextView cancel = text(activity, "取消", 16, dark);
        cancel.setOnClickListener(v -> menu.doDismiss());
        box.addView(cancel);
        menu.showDialog(activity, box, Gravity.BOTTOM, dark ? 0xFF333333 : Color.WHITE);
        return menu;
    }
}
