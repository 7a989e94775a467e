/*
 * Stand-in for FormLayoutManager (com.github.dnwalter:FormLayoutManager), which no registry here serves,
 * on AndroidX's RecyclerView: a form whose rows are the list's items and whose cells are adapter
 * positions in row order, getColumnCount() to a row; getRowData() gives a cell's content.
 */
package com.dnwalter.formlayoutmanager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseHFormAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context mContext;
    protected List<T> mList;

    public BaseHFormAdapter(Context context, List<T> list) {
        mContext = context;
        mList = list;
    }

    protected abstract View createView(ViewGroup viewGroup, int viewType);

    protected abstract RecyclerView.ViewHolder createViewHolder(View view, int viewType);

    protected abstract void setData(RecyclerView.ViewHolder viewHolder, int rowIndex, int columnIndex, String content);

    protected abstract int getColumnCount();

    protected abstract String getRowData(T model, int index);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(createView(parent, viewType), viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int row = position / getColumnCount();
        int column = position % getColumnCount();
        setData(holder, row, column, getRowData(mList.get(row), column));
    }

    @Override
    public int getItemCount() {
        return mList.size() * getColumnCount();
    }
}
