/*
 * A popup menu with two entries that forward taps to an optional listener and then close the
 * popup. Taps still dismiss the popup when no listener is set.
 */
package com.talsadex.student.widget.popup;

import android.content.Context;
import android.view.View;

import com.talsadex.student.R;

import razerdp.basepopup.BasePopupWindow;

public class DevicePop extends BasePopupWindow {

    /**
     * Optional; may stay null, in which case taps only dismiss.
     */
    private MenuListener menuListener;

    public DevicePop(Context context) {
        super(context);
        initView();
    }

    public void setMenuListener(MenuListener menuListener) {
        this.menuListener = menuListener;
    }

    private void initView() {
        getContentView().findViewById(R.id.tv_exit_device).setOnClickListener(v -> {
            if (menuListener != null) {
                menuListener.clickExit();
            }
            // The dismiss runs after the callback, so the listener runs while the popup is still
            // showing.
            dismiss();

        });

        getContentView().findViewById(R.id.tv_host_device).setOnClickListener(v -> {
            if (menuListener != null) {
                menuListener.clickHostDevice();
            }
            dismiss();

        });
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.view_pop_device);
    }

    /**
     * Callbacks for the two menu entries.
     */
    public interface MenuListener {

        void clickExit();

        void clickHostDevice();
    }
}
