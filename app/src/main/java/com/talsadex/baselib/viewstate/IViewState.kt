package com.talsadex.baselib.viewstate

/**
 * 页面状态的标记接口
 */
interface IViewState
