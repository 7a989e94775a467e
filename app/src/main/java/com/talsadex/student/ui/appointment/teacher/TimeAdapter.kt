/*
 * Shows appointment time slots in a RecyclerView, picking a regular or a larger layout for each
 * slot from its link data and styling each cell by its reserve status. getItemViewType chooses the
 * layout, onCreateViewHolder inflates the matching holder, and onBindViewHolder sets the text,
 * background, text color and bottom spacing, then wires the click. Every method reads the public
 * mList and mContext, so both must be set before the adapter is attached. Clicks go to the single
 * listener given through addOnItemClickListener.
 */
package com.talsadex.student.ui.appointment.teacher

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.talsadex.baselib.ext.KLog
import com.talsadex.student.R
import com.talsadex.student.entity.teacher.SimsLessonAppointItemResponseDto
import me.jessyan.autosize.utils.AutoSizeUtils

/**
 * Both constructor values are nullable, but item count and every status branch dereference them
 * with !!, so a null list or context fails at runtime.
 */
class TimeAdapter(
    var mContext: Context?,
    var mList: List<SimsLessonAppointItemResponseDto>?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds only one listener; it stays null until addOnItemClickListener is called, and clicks
     * are ignored until then.
     */
    private var onItemClickListener: OnItemClickListener? = null

    /**
     * Holder for view type 1, built from item_table_time.
     */
    private class ItemHolder internal constructor(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        internal var tvItem: TextView

        init {
            tvItem = itemView.findViewById(R.id.tv_time)
        }
    }

    /**
     * Holder for view type 2, built from item_table_time_big; both holders look up the same
     * tv_time id.
     */
    private class SelectItemHolder internal constructor(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        internal var tvItem: TextView

        init {
            tvItem = itemView.findViewById(R.id.tv_time)
        }
    }

    // 1: single slot or linked slot at the same time; 2: linked slot at a different time
    override fun getItemViewType(position: Int): Int {
        // A null entry returns 1 through the final fallback.
        val dto = mList?.get(position)
        // Example: a linked slot at 10:00 whose link is also at 10:00 returns 1 here; the same
        // slot linked at 10:30 fails this test and returns 2 below.
        if (dto?.hasLink == true && dto.linkData != null && dto.appointTime == dto.linkData?.appointTime) {
            return 1
        }
        if (dto?.hasLink == true && dto.linkData != null) {

            return 2
        }
        return 1
    }

    interface OnItemClickListener {
        fun onItemClick(item: SimsLessonAppointItemResponseDto, position: Int)
    }

    /**
     * Any view type other than 1 gets the larger layout and SelectItemHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 1) {
            val view: View = LayoutInflater.from(mContext)
                .inflate(R.layout.item_table_time, parent, false)
            return ItemHolder(view)
        } else {
            val view: View = LayoutInflater.from(mContext)
                .inflate(R.layout.item_table_time_big, parent, false)
            return SelectItemHolder(view)
        }
    }

    override fun getItemCount(): Int {
        // Requires mList to be non-null whenever RecyclerView asks for the count.
        return mList!!.size
    }

    @SuppressLint("RecyclerView", "SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val dto = mList?.get(position)
        if (holder is TimeAdapter.ItemHolder) {

            // Only the last cell has no bottom gap; every other cell gets 10pt, converted to
            // pixels for the current screen.
            if (position == itemCount - 1) {
                holder.itemView.setPadding(0, 0, 0, 0)
            } else {
                holder.itemView.setPadding(
                    0, 0, 0,
                    AutoSizeUtils.pt2px(mContext, 10f)
                )
            }


            // Logs the status and time of each bound cell at error level.
            KLog.e("状态:" + dto?.reserveStatus + "时间：" + dto?.appointTime)
            // The time is set first so that statuses 0, 1 and 4 show it, while 2 and 3 overwrite
            // it with a fixed label.
            holder.tvItem.text = dto?.appointTime ?: "null"
            when (dto?.reserveStatus) {
                "0" -> {
                    holder.tvItem.setBackgroundResource(R.drawable.bg_table_item_outline)
                    holder.tvItem.setTextColor(ContextCompat.getColor(mContext!!, R.color.color_tab_black))
                }
                "1" -> {
                    holder.tvItem.setBackgroundResource(R.drawable.bg_table_item_gray)
                    holder.tvItem.setTextColor(ContextCompat.getColor(mContext!!, R.color.color_tab_gray))
                }
                "2" -> {
                    holder.tvItem.setBackgroundResource(R.drawable.bg_table_item_red)
                    holder.tvItem.text = "25分钟"
                    // Status 2 switches to the longer label only when the link exists and shares
                    // this slot's time, the same case that getItemViewType sends to type 1.
                    if (dto?.linkData != null && dto.linkData?.appointTime == dto.appointTime) {
                        holder.tvItem.text = "50分钟"
                    }
                    holder.tvItem.setTextColor(ContextCompat.getColor(mContext!!, R.color.color_white))
                }
                "3" -> {
                    holder.tvItem.setBackgroundResource(R.drawable.bg_table_item_green)
                    holder.tvItem.setTextColor(ContextCompat.getColor(mContext!!, R.color.color_white))
                    holder.tvItem.text = "已约课"
                }
                "4" -> {
                    holder.tvItem.setBackgroundResource(R.drawable.bg_table_item_gray)
                    holder.tvItem.setTextColor(ContextCompat.getColor(mContext!!, R.color.color_tab_gray))
                }
            }
        }
        // A separate if rather than else; a holder can only match one of the two checks.
        if (holder is TimeAdapter.SelectItemHolder) {

            if (position == itemCount - 1) {
                holder.itemView.setPadding(0, 0, 0, 0)
            } else {
                holder.itemView.setPadding(
                    0, 0, 0,
                    AutoSizeUtils.pt2px(mContext, 10f)
                )
            }
            holder.tvItem.text = dto?.appointTime ?: "null"
            when (dto?.reserveStatus) {
                "0" -> {
                    holder.tvItem.setBackgroundResource(R.drawable.bg_table_item_outline)
                    holder.tvItem.setTextColor(ContextCompat.getColor(mContext!!, R.color.color_tab_black))
                }
                "1" -> {
                    holder.tvItem.setBackgroundResource(R.drawable.bg_table_item_gray)
                    holder.tvItem.setTextColor(ContextCompat.getColor(mContext!!, R.color.color_tab_gray))
                }
                "2" -> {
                    holder.tvItem.setBackgroundResource(R.drawable.bg_table_item_red)
                    // This holder is only used for links at a different time, so status 2 always
                    // shows the longer label without a further check.
                    holder.tvItem.text = "50分钟"
                    holder.tvItem.setTextColor(ContextCompat.getColor(mContext!!, R.color.color_white))
                }
                "3" -> {
                    holder.tvItem.setBackgroundResource(R.drawable.bg_table_item_green)
                    holder.tvItem.text = "已约课"
                    holder.tvItem.setTextColor(ContextCompat.getColor(mContext!!, R.color.color_white))
                }
                "4" -> {
                    // Status 4 here gets a green background and its own label, unlike the gray
                    // time cell that type 1 shows.
                    holder.tvItem.setBackgroundResource(R.drawable.bg_table_item_green)
                    holder.tvItem.text = "已被约"
                    holder.tvItem.setTextColor(ContextCompat.getColor(mContext!!, R.color.color_white))
                }
            }
        }
        // The listener captures the dto and the position from this bind, so a later move does not
        // change them until the cell is bound again. A null dto never fires the callback.
        holder.itemView.setOnClickListener {
            if (dto != null) {
                onItemClickListener?.onItemClick(dto, position)
            }
        }
    }

    /**
     * Replaces any earlier listener rather than adding another one.
     */
    fun addOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }
}
