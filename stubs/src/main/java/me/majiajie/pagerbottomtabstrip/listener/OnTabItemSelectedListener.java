/*
 * Stand-in for PagerBottomTabStrip 2.x (me.majiajie:pager-bottom-tab-strip), which no registry here serves:
 * told which tab was selected, or that the selected tab was tapped again.
 */
package me.majiajie.pagerbottomtabstrip.listener;

public interface OnTabItemSelectedListener {
    void onSelected(int index, int old);

    void onRepeat(int index);
}
