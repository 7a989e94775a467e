package com.talsadex.student.ui.login

import com.talsadex.student.base.BaseCustomActivity

/** 页面基类：与 BaseCustomActivity 是同一个 */
typealias BaseActivity = BaseCustomActivity
