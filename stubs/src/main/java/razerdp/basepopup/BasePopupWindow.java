/*
 * Stand-in for razerdp BasePopup 2.2 (com.github.razerdp:BasePopup), which no registry here serves: a
 * PopupWindow over the whole activity. Its tinted background holds the subclass's content view, placed by
 * the popup gravity, at a point, or below an anchor view; a touch on the background dismisses it when
 * outside-dismiss is on. The content view is created in the constructor, as the library does.
 */
package razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

public abstract class BasePopupWindow {
    public static abstract class OnDismissListener implements PopupWindow.OnDismissListener {
    }

    private final Context context;
    private final View contentView;
    private final FrameLayout background;
    private final PopupWindow popupWindow;
    private int popupGravity = Gravity.CENTER;
    private int backgroundColor = 0x99000000;
    private int layoutDirection = View.LAYOUT_DIRECTION_LTR;
    private boolean outSideDismiss = true;
    private boolean alignBackground;
    private boolean overlayNavigationBar = true;
    private OnDismissListener onDismissListener;

    public BasePopupWindow(Context context) {
        this.context = context;
        contentView = onCreateContentView();
        contentView.setClickable(true);
        background = new FrameLayout(context);
        background.addView(contentView);
        background.setOnClickListener(v -> {
            if (outSideDismiss) dismiss();
        });
        FrameLayout root = new FrameLayout(context);
        root.addView(background);
        popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setOnDismissListener(() -> {
            if (onDismissListener != null) onDismissListener.onDismiss();
        });
    }

    public abstract View onCreateContentView();

    /** Inflates the app's layout, keeping the layout params it declares. */
    public View createPopupById(int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, new FrameLayout(context), false);
    }

    public View getContentView() {
        return contentView;
    }

    public <T extends View> T findViewById(int id) {
        return contentView.findViewById(id);
    }

    public Activity getContext() {
        Context c = context;
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        return c instanceof Activity ? (Activity) c : null;
    }

    /** Shows the content where the popup gravity puts it. */
    public void showPopupWindow() {
        show(0, 0, false, 0);
    }

    /** Shows the content with its top left corner at this point of the window. */
    public void showPopupWindow(int x, int y) {
        show(x, y, true, 0);
    }

    /** Shows the content below the anchor; with align-background the tint also starts below it. */
    public void showPopupWindow(View anchor) {
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        int bottom = location[1] + anchor.getHeight();
        show(location[0], bottom, true, alignBackground ? bottom : 0);
    }

    private void show(int x, int y, boolean atPoint, int backgroundTop) {
        FrameLayout.LayoutParams back = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        back.topMargin = backgroundTop;
        background.setLayoutParams(back);
        background.setBackgroundColor(backgroundColor);
        ViewGroup.LayoutParams own = contentView.getLayoutParams();
        int wrap = ViewGroup.LayoutParams.WRAP_CONTENT;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(own == null ? wrap : own.width,
                own == null ? wrap : own.height, atPoint ? Gravity.TOP | Gravity.START : popupGravity);
        if (atPoint) {
            params.leftMargin = x;
            params.topMargin = y - backgroundTop;
        }
        contentView.setLayoutParams(params);
        View decor = getContext().getWindow().getDecorView();
        if (decor.getWindowToken() == null) {
            decor.post(() -> popupWindow.showAtLocation(decor, Gravity.NO_GRAVITY, 0, 0));
        } else {
            popupWindow.showAtLocation(decor, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public BasePopupWindow setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }

    public BasePopupWindow setPopupGravity(int popupGravity) {
        this.popupGravity = popupGravity;
        return this;
    }

    public int getPopupGravity() {
        return popupGravity;
    }

    public BasePopupWindow setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public BasePopupWindow setOutSideDismiss(boolean outSideDismiss) {
        this.outSideDismiss = outSideDismiss;
        return this;
    }

    /** The popup covers the window, so touches outside the content never pass through. */
    public BasePopupWindow setOutSideTouchable(boolean outSideTouchable) {
        return this;
    }

    public BasePopupWindow setAlignBackground(boolean alignBackground) {
        this.alignBackground = alignBackground;
        return this;
    }

    /** Kept as told; the popup has no system bars of its own to draw over. */
    public BasePopupWindow setOverlayNavigationBar(boolean overlayNavigationBar) {
        this.overlayNavigationBar = overlayNavigationBar;
        return this;
    }

    public boolean isOverlayNavigationBar() {
        return overlayNavigationBar;
    }

    public BasePopupWindow setLayoutDirection(int layoutDirection) {
        this.layoutDirection = layoutDirection;
        return this;
    }

    public int getLayoutDirection() {
        return layoutDirection;
    }
}
