/*
 * Stand-in for PagerBottomTabStrip 2.x (me.majiajie:pager-bottom-tab-strip), which no registry here serves:
 * selects tabs, keeps a ViewPager on the selected tab's page (and the tab on the pager's page) and tells
 * the listeners.
 */
package me.majiajie.pagerbottomtabstrip;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;
import me.majiajie.pagerbottomtabstrip.listener.OnTabItemSelectedListener;

public class NavigationController {
    private final List<BaseTabItem> items;
    private final List<OnTabItemSelectedListener> listeners = new ArrayList<>();
    private ViewPager viewPager;
    private int selected = -1;

    NavigationController(List<BaseTabItem> items) {
        this.items = items;
        if (!items.isEmpty()) selected = 0;
        for (int i = 0; i < items.size(); i++) items.get(i).setChecked(i == selected);
    }

    public void setupWithViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        if (selected >= 0) viewPager.setCurrentItem(selected, false);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position != selected) select(position, false);
            }
        });
    }

    public void setSelect(int index) {
        select(index, true);
    }

    public void addTabItemSelectedListener(OnTabItemSelectedListener listener) {
        listeners.add(listener);
    }

    public int getSelected() {
        return selected;
    }

    private void select(int index, boolean movePager) {
        if (index == selected) {
            items.get(index).onRepeat();
            for (OnTabItemSelectedListener listener : listeners) listener.onRepeat(index);
            return;
        }
        int old = selected;
        selected = index;
        for (int i = 0; i < items.size(); i++) items.get(i).setChecked(i == index);
        if (movePager && viewPager != null) viewPager.setCurrentItem(index, false);
        for (OnTabItemSelectedListener listener : listeners) listener.onSelected(index, old);
    }
}
