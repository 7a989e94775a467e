/*
 * Binds each screenshot entry to a list row by loading its webUrl into the row's image view.
 */
package com.talsadex.student.ui.sparring

import com.talsadex.student.R
import com.talsadex.student.entity.sparing.ScreenshotEntity
import com.talsadex.student.utils.AppUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ScreenAdapter(mData: MutableList<ScreenshotEntity>) : BaseQuickAdapter<ScreenshotEntity, BaseViewHolder>(
    R.layout.item_sparring_screen,mData){

        override fun convert(helper: BaseViewHolder, item: ScreenshotEntity?) {
            // A null item passes a null URL on, and the two 200 values go to AppUtil.loadImage as
            // given.
            AppUtil.loadImage(mContext,item?.webUrl,helper.getView(R.id.iv_item),200,200)
        }

}
