/*
 * Feeds a horizontal form grid with strings from a list. createView inflates each cell's layout,
 * and createViewHolder wraps it in a holder that caches the time text view. setData then fills
 * that text and wires a click that passes the row index and the view to the registered listener.
 * The grid reports a fixed column count, and each model string serves as its own row data.
 */
package com.talsadex.student.ui.appointment.teacher

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talsadex.student.R
import com.dnwalter.formlayoutmanager.adapter.BaseHFormAdapter

class ItemTimeAdapter(context: Context, list: MutableList<String>) :
    BaseHFormAdapter<String>(context, list) {
    private class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvItem: TextView = itemView.findViewById(R.id.tv_time)

    }

    override fun createView(viewGroup: ViewGroup?, viewType: Int): View {
        return LayoutInflater.from(mContext).inflate(R.layout.item_table_time, viewGroup, false)
    }

    override fun setData(viewHolder: RecyclerView.ViewHolder?, rowIndex: Int, columnIndex: Int, content: String?) {
        // The cast assumes the holder came from createViewHolder, which only builds ItemHolder.
        val holder = viewHolder as ItemHolder
        holder.tvItem.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The listener is read when the click happens, so a listener set after binding
                // still receives clicks.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener!!.onItemClick(rowIndex, holder.tvItem)
                }
            }
        })
        holder.tvItem.text = content

    }


    override fun createViewHolder(view: View?, viewType: Int): RecyclerView.ViewHolder {
        return ItemHolder(view!!)
    }


    interface OnItemClickListener {
        fun onItemClick(position: Int, itemView: View?)
    }

    private var mOnItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        mOnItemClickListener = onItemClickListener
    }

    /**
     * The count is constant whatever the list holds.
     */
    override fun getColumnCount(): Int {
        return 14
    }

    override fun getRowData(model: String, index: Int): String {
        return model
    }

}
