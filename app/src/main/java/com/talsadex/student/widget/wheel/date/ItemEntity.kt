package com.talsadex.student.widget.wheel.date

/**
 * 年月选择里的一个月
 */
data class ItemEntity(val month: String)
