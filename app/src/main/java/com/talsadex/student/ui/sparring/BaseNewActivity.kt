package com.talsadex.student.ui.sparring

import com.talsadex.student.base.BaseCustomActivity

/** 页面基类：与 BaseCustomActivity 是同一个 */
@Suppress("UNUSED_TYPEALIAS_PARAMETER")
typealias BaseNewActivity<VM> = BaseCustomActivity
