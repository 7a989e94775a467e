/*
 * Binds each music book to a grid cell showing its name and a thumbnail. The thumbnail comes from
 * the first resource's webUrl, or is an orange placeholder when there is no resource or no URL.
 * The selection mark is always hidden, and thumbnail taps are reported as child clicks to the
 * listener set by the owning screen.
 */
package com.talsadex.student.ui.music

import android.view.View
import android.widget.ImageView

import com.talsadex.student.GlideEngine
import com.talsadex.student.R
import com.talsadex.student.entity.classtable.music.MusicBookEntity
import com.talsadex.student.utils.AppUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class MainMusicAdapter(mDatas: MutableList<MusicBookEntity>) : BaseQuickAdapter<MusicBookEntity,BaseViewHolder>(R.layout.item_my_music_list, mDatas) {


    override fun convert(helper: BaseViewHolder, item: MusicBookEntity?) {
        helper.setText(R.id.tv_name, item?.opernName)
        if(item?.simsRescourceList!!.isNotEmpty()){
            val webUrl = item.simsRescourceList[0].webUrl
            // When the first resource has a null webUrl, the orange placeholder replaces a recycled image.
            if(webUrl != null){
                // Only the first resource is used, and the image is requested at 240 by 360.
                GlideEngine.createGlideEngine().loadGridImage(
                    mContext,
                    webUrl,
                    helper.getView(R.id.iv_music_thumb),
                    240,
                    360
                )
            }else{
                AppUtil.loadImage(mContext,R.color.color_orange,helper.getView(R.id.iv_music_thumb))
            }
        }else{
            AppUtil.loadImage(mContext,R.color.color_orange,helper.getView(R.id.iv_music_thumb))
        }

        helper.getView<ImageView>(R.id.iv_select).visibility = View.GONE
        // Without this registration, the setOnItemChildClickListener set in MainMusicActivity
        // would never receive thumbnail taps.
        helper.addOnClickListener(R.id.iv_music_thumb)
    }


}
