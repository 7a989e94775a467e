/*
 * Backs a grid of up to six cover thumbnails for a music upload screen, where a trailing entry
 * whose imageUrl is "add" is shown as an add button. getItemViewType picks the row layout from
 * that marker, and onBindViewHolder forwards clicks to the registered OnItemChildListener and
 * loads covers with Glide. addItem, deleteItem and itemMove change the shared mDataList and then
 * notify RecyclerView, keeping the marker last and present only while there is room. thumbSize and
 * thumbData report only the real entries.
 */
package com.talsadex.student.ui.music

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.talsadex.baselib.ext.KLog
import com.talsadex.baselib.image.GlideApp
import com.talsadex.student.R

import java.io.File
import java.util.ArrayList
import java.util.Collections

/**
 * The passed list is kept by reference, so the caller's list sees every change the adapter makes.
 */
class UploadAdapter(mContext: Context, mDataList: ArrayList<PreViewEntity>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private lateinit var mContext: Context
    private lateinit var mDataList: MutableList<PreViewEntity>

    init {
        this.mContext = mContext
        this.mDataList = mDataList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            val view: View = LayoutInflater.from(mContext).inflate(R.layout.item_add_music, parent, false)
            AddViewHolder(view)
        } else {
            val view: View = LayoutInflater.from(mContext).inflate(R.layout.item_upload_music_list, parent, false)
            MusicViewHolder(view)
        }
    }


    /**
     * The marker entry maps to type 0 (add button) and any other entry to type 1 (thumbnail).
     */
    override fun getItemViewType(position: Int): Int {
        //添加放入最后一个位置
        return if (mDataList[position].imageUrl == "add") {
            0
        } else {
            1
        }
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    /**
     * Counts the entries other than the marker; for example, three covers plus the marker gives 3,
     * and an empty list gives 0.
     */
    val thumbSize: Int get() {
        var size=mDataList.size
        if (size>0){
            size=mDataList.filter {
                it.imageUrl!="add"
            }.size
        }
        return size
    }

    /**
     * Returns a new list of the real entries in display order, with the marker left out.
     */
    val thumbData: List<PreViewEntity> get() {
        val list= arrayListOf<PreViewEntity>()
        if (mDataList .size >0){
            list.addAll(mDataList.filter {
                it.imageUrl!="add"
            })
        }
        return list
    }

    /**
     * Removes the last entry, which is expected to be the marker, then appends the new items and
     * adds the marker back only while there are fewer than six entries. For example, [a, b, add]
     * plus two items becomes [a, b, c, d, add], while [a, b, add] plus four items becomes six
     * entries with no marker.
     */
    fun addItem(items: List<PreViewEntity>) {
        //移除最后一个位置的添加项
        mDataList.removeAt(mDataList.size - 1)
        mDataList.addAll(items)
        //添加
        if (mDataList.size < 6) {
            val preViewEntity = PreViewEntity("add", false, "")
            mDataList.add(preViewEntity)
        }
        notifyDataSetChanged()
    }

    /**
     * Only a full list of six needs care. With five covers plus the marker, the marker stays after
     * the removal. With six covers and no marker, removing one makes room, so the marker is
     * appended again.
     */
    fun deleteItem(position: Int){
        //是否添加item
        if (mDataList.size==6){
            KLog.e("是否有加号"+mDataList.contains(PreViewEntity("add", false, "")))
            if (mDataList.contains(PreViewEntity("add", false, ""))){
                //有添加就直接删除
                notifyItemDelete(position)
            }else{
                //没有添加列表
                notifyItemDelete(position)
                notifyItemAdd("add")
            }
        }else{
            //直接删除
            notifyItemDelete(position)
        }

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        //监听器是否为空
        if (holder is AddViewHolder) {
            // The listener is read at bind time, so the add button gets no click handler if no
            // listener was registered before binding.
            val onItemChildListener = onItemChildListener
            if (onItemChildListener != null) {
                //添加
                holder.rlAdd.setOnClickListener {
                    onItemChildListener.onAddClick(position)
                }

            }

        } else if (holder is MusicViewHolder) {
            //删除
            holder.ivDelete.setOnClickListener {

                // Read at click time, so a listener registered after binding still receives
                // thumbnail clicks.
                val onItemChildListener = onItemChildListener
                if (onItemChildListener != null) {
                    onItemChildListener.onItemClick(position, holder.ivDelete)
                }
            }
            //封面
            holder.ivMusicThumb.setOnClickListener {

                val onItemChildListener = onItemChildListener
                if (onItemChildListener != null) {
                    onItemChildListener.onItemClick(position, holder.ivMusicThumb)
                }
            }
            //加载图片，这里使用的是glide加载，本地文件或网络地址
            if (mDataList[position].isFile) {
                GlideApp.with(mContext)
                        .load(File(mDataList[position].imageUrl))
                        .centerCrop()
                        .placeholder(R.color.black)
                        .into(holder.ivMusicThumb)
            } else {
                GlideApp.with(mContext)
                        .load(mDataList[position].imageUrl)
                        .centerCrop()
                        .placeholder(R.color.black)
                        .into(holder.ivMusicThumb)
            }

        }
    }


    class AddViewHolder
    /**
     * 绑定控件
     * @param itemView View
     */
    (itemView: View) : RecyclerView.ViewHolder(itemView) {
        var rlAdd: RelativeLayout

        init {
            rlAdd = itemView.findViewById<RelativeLayout>(R.id.rl_add)
        }
    }

    /**
     * 绑定控件
     * @param itemView View
     */
    class MusicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivMusicThumb: ImageView
        var ivDelete: ImageView

        init {
            ivMusicThumb = itemView.findViewById<ImageView>(R.id.iv_music_thumb)
            ivDelete = itemView.findViewById<ImageView>(R.id.iv_delete)
        }
    }

    interface OnItemChildListener {
        fun onItemClick(position: Int, view: View)
        fun onAddClick(position: Int)
    }


    private var onItemChildListener: OnItemChildListener? = null

    fun addOnItemChildListener(onItemChildListener: OnItemChildListener) {

        this.onItemChildListener = onItemChildListener
    }


    //删除item防止位置不准
    private fun notifyItemDelete(position: Int) {
        mDataList.removeAt(position)
        //删除自己
        notifyItemRemoved(position)
        //列表为空时刷新全部
        if (mDataList.size == 0) {
            notifyDataSetChanged()
        }
        // Rebinds every row from the removed position to the end, so their click listeners capture
        // their new positions. For example, removing index 1 from five entries leaves four and
        // rebinds indices 1 to 3.
        notifyItemRangeChanged(position, mDataList.size - position)
    }

    //添加时候在最后一个添加自己
    private fun notifyItemAdd(item: String) {
        // Appends the marker as the last entry; when it is the only entry, the whole list is
        // refreshed.
        val preViewEntity = PreViewEntity("add", false, "")
        mDataList.add(preViewEntity)
        notifyItemInserted(mDataList.size - 1)
        if (mDataList.size == 1) {
            notifyDataSetChanged()
        }
    }

    //拖动交换
    fun itemMove(startIndex: Int, endIndex: Int) {
        KLog.e("old:"+mDataList.toString())
        //只能在6个之间滑动，不能滑动到add
        if (mDataList.contains(PreViewEntity("add", false, ""))){
            if (endIndex==mDataList.size-1){
                return
            }
        }
        Collections.swap(mDataList, startIndex, endIndex)
        notifyItemMoved(startIndex, endIndex)
        // Rebinds the swapped span so bound positions match the new order; for example, moving 3
        // to 1 refreshes indices 1 to 3.
        notifyItemRangeChanged(Math.min(startIndex, endIndex), Math.abs(startIndex - endIndex) + 1)
        KLog.e(mDataList.toString())
    }

    fun MutableList<String>.swap(index1: Int, index2: Int) {
        val tmp = this[index1]
        this[index1] = this[index2]
        this[index2] = tmp
    }

}
