/*
 * Binds the student's pricing packages, one row each showing the package name and its period
 * limit.
 */
package com.talsadex.student.ui.mine.hour

import com.talsadex.student.R
import com.talsadex.student.entity.hour.PortalSimsPricingResResponse
import com.talsadex.student.utils.AppUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * Description:我的套餐的recycleview的适配器
 */
class MealAdapter (mData: MutableList<PortalSimsPricingResResponse>): BaseQuickAdapter<PortalSimsPricingResResponse, BaseViewHolder>(R.layout.item_my_hour, mData) {
    override fun convert(helper: BaseViewHolder, item: PortalSimsPricingResResponse) {

        helper.setText(R.id.tv_item_name,item.pricingResName)

        // A null periodsLimit is shown as 0.00 formatted by AppUtil.doubleTrans, followed by 节.
        helper.setText(R.id.tv_free,AppUtil.doubleTrans(item.periodsLimit?:0.00)+"节")
    }

}
