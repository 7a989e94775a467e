/*
 * Time-first booking tab that supplies only its layout, with no views, listeners or data loading.
 */
package com.talsadex.student.ui.appointment

import com.talsadex.baselib.base.BaseMVVMFragment
import com.talsadex.student.R

/**
 * @Description: 预约 - 先选时间
 */
class TimeFragment : BaseMVVMFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_time_appointment
    }

}
