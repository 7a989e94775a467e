/*
 * Shows a carousel of teacher images from SimFileEntity items. onCreateHolder inflates an image
 * item for each page. onBindView loads each entity's webUrl into that image through
 * AppUtil.loadImage. updateData swaps the list contents in place and redraws.
 */
package com.talsadex.student.ui.appointment.teacher

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.talsadex.student.R
import com.talsadex.student.entity.teacher.SimFileEntity
import com.talsadex.student.utils.AppUtil
import com.youth.banner.adapter.BannerAdapter

class TeacherBannerAdapter(private val mContext: Context, mDatas: List<SimFileEntity>) :
    BannerAdapter<SimFileEntity, TeacherBannerAdapter.BannerHolder?>(mDatas) {
    class BannerHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivBanner: ImageView

        init {
            ivBanner = itemView.findViewById(R.id.iv_item)
        }
    }

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): BannerHolder {
        val view: View =
            LayoutInflater.from(mContext).inflate(R.layout.item_banner_teacher, parent, false)
        return BannerHolder(view)
    }

    override fun onBindView(
        holder: BannerHolder?,
        data: SimFileEntity?,
        position: Int,
        size: Int
    ) {
        // When the data or its webUrl is null, nothing is loaded, and the recycled holder keeps
        // whatever image it showed before.
        if (data != null) {
            val webUrl = data.webUrl
            if (null != webUrl)
                // The holder!! assertion throws if the banner passes a null holder.
                AppUtil.loadImage(mContext, webUrl, holder!!.ivBanner)
        }
    }

    /**
     * 更新数据
     */
    fun updateData(data: List<SimFileEntity>) {
        // This clears and refills the adapter's stored list in place instead of replacing it, then
        // notifyDataSetChanged rebinds every page.
        mDatas.clear()
        mDatas.addAll(data)
        notifyDataSetChanged()
    }

}
