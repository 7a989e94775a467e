/*
 * Binds each article entry to an item_news_information row. The name, scan count, source and time
 * go into text views, and the icon is loaded through AppUtil. The "new" badge shows only when
 * articleNew is exactly "1".
 */
package com.talsadex.student.ui.home

import com.talsadex.student.R
import com.talsadex.student.entity.home.PortalHomeSimsArticleResponseDto
import com.talsadex.student.utils.AppUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class InformationAdapter(mDataList:List<PortalHomeSimsArticleResponseDto>):
    BaseQuickAdapter<PortalHomeSimsArticleResponseDto,BaseViewHolder>(R.layout.item_news_information,mDataList) {

    override fun convert(helper: BaseViewHolder, item: PortalHomeSimsArticleResponseDto?) {
        // A null item passes null to each text view and the image loader.
        helper.setText(R.id.tv_news_content,item?.articleName)
            .setText(R.id.tv_preview_count,item?.articleScan)
            .setText(R.id.tv_source,item?.articleSource)
            .setText(R.id.tv_news_date,item?.articleTime)
        AppUtil.loadImage(mContext,item?.articleIcon,helper.getView(R.id.iv_item))
        // For a null item or any value other than "1", the comparison is false and the badge is
        // hidden.
        helper.setVisible(R.id.iv_news_status,item?.articleNew == "1")
    }
}
