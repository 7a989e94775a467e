package com.talsadex.student.ui.appointment.teacher

import com.talsadex.student.base.BaseCustomActivity

/** 页面基类：与 BaseCustomActivity 是同一个 */
typealias SimsBaseActivity = BaseCustomActivity
