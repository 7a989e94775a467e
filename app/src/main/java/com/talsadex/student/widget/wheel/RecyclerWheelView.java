/*
 * A vertical list that acts as a wheel of text rows. Each row is a third of the view's height, and
 * a snap helper settles a row in the middle. When scrolling stops, the row under the centre
 * becomes currentPosition and is passed to the listener. The adapter shifts the data by one, with
 * a blank row at each end, so adapter position p holds data item p − 1. setData and
 * scrollToPosition change currentPosition without calling the listener.
 */
package com.talsadex.student.widget.wheel;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮：竖直列表，停下时中间一行为选中项，回调 OnSelectListener
 */
public class RecyclerWheelView extends RecyclerView {
    private static final int VISIBLE_ROWS = 3;
    private final List<String> data = new ArrayList<>();
    private final LinearLayoutManager manager;
    private int currentPosition;
    private OnSelectListener onSelectListener;

    public interface OnSelectListener {
        void onSelect(int selectedPos);
    }

    public RecyclerWheelView(Context context) {
        this(context, null);
    }

    public RecyclerWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        manager = new LinearLayoutManager(context);
        setLayoutManager(manager);
        new LinearSnapHelper().attachToRecyclerView(this);
        setAdapter(new WheelAdapter());
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.onSelectListener = listener;
    }

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> list) {
        data.clear();
        data.addAll(list);
        // A position past the new list's end falls back to 0, which is a valid index only if the
        // list is not empty.
        if (currentPosition >= data.size()) currentPosition = 0;
        getAdapter().notifyDataSetChanged();
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public void scrollToPosition(int position) {
        // This puts adapter row position at the top, and that row holds data item position − 1.
        // For example, position 2 puts data item 1 on top and data item 2 in the middle row.
        currentPosition = position;
        manager.scrollToPositionWithOffset(position, 0);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            View center = findChildViewUnder(getWidth() / 2f, getHeight() / 2f);
            // Adapter position 0 is the blank top row, so subtracting 1 gives a data index. The
            // blank rows map to -1 and data.size(), which the range check below skips.
            int position = center == null ? NO_POSITION : getChildAdapterPosition(center) - 1;
            if (position >= 0 && position < data.size()) {
                currentPosition = position;
                if (onSelectListener != null) onSelectListener.onSelect(position);
            }
        }
    }

    /** Rows bound while the wheel was still unmeasured (0 high) are bound again at its height. */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (h != oldh) getAdapter().notifyDataSetChanged();
    }

    private int rowHeight() {
        // For example, a 300 px wheel gives 100 px rows. The minimum of 1 keeps a row from being 0
        // high.
        return Math.max(getHeight() / VISIBLE_ROWS, 1);
    }

    /** One empty row above and below, so the first and the last item can reach the middle. */
    private class WheelAdapter extends Adapter<ViewHolder> {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView text = new TextView(parent.getContext());
            text.setGravity(Gravity.CENTER);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            text.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight()));
            return new ViewHolder(text) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            TextView text = (TextView) holder.itemView;
            // This is set on every bind because a recycled view may have been created at an older
            // height.
            text.getLayoutParams().height = rowHeight();
            boolean filler = position == 0 || position == data.size() + 1;
            text.setText(filler ? "" : data.get(position - 1));
            // Rows are compared by data index, so the row bound for currentPosition is drawn black
            // and all others grey.
            text.setTextColor(position - 1 == currentPosition ? Color.BLACK : Color.GRAY);
        }

        @Override
        public int getItemCount() {
            // With empty data this still returns the two blank rows.
            return data.size() + 2;
        }
    }
}
