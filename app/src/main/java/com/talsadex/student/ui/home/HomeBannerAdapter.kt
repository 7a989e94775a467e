/*
 * Feeds carousel entries into a banner. Each page inflates item_banner_list, and its holder keeps
 * the ImageView. Binding loads the entry's carouselIcon into that view through AppUtil. updateData
 * refills the adapter's own list in place and notifies it, so every page is redrawn.
 */
package com.talsadex.student.ui.home

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.talsadex.student.R
import com.talsadex.student.entity.home.PortalHomeSimsCarouselResponseDto
import com.talsadex.student.utils.AppUtil
import com.youth.banner.adapter.BannerAdapter

class HomeBannerAdapter(private val mContext: Context, mDatas:List<PortalHomeSimsCarouselResponseDto>):
    BannerAdapter<PortalHomeSimsCarouselResponseDto,HomeBannerAdapter.BannerHolder>(mDatas) {
    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): BannerHolder {
        val root =
            LayoutInflater.from(mContext).inflate(R.layout.item_banner_list, parent, false)
        return BannerHolder(
            root
        )
    }

    override fun onBindView(
        holder: BannerHolder?,
        data: PortalHomeSimsCarouselResponseDto?,
        position: Int,
        size: Int,
    ) {
        // Nothing is loaded when the item is null. A null carouselIcon loads the placeholder, so a
        // recycled page does not keep its previous image.
        data?.let { data ->
            AppUtil.loadImage(mContext, data.carouselIcon, holder!!.ivBanner)
        }
    }

    class BannerHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivBanner: ImageView
        init {
            // The image view is looked up once per holder, so binding does not search the view
            // tree again.
            ivBanner = itemView.findViewById(R.id.item_banner)
        }
    }

    fun updateData(data : List<PortalHomeSimsCarouselResponseDto>){
        // Here mDatas is the base adapter's list, not the constructor parameter. It is cleared and
        // refilled, so the adapter keeps the same list object.
        mDatas.clear()
        mDatas.addAll(data)
        // No per-item diff is computed, so every page is rebound.
        notifyDataSetChanged()
    }
}
