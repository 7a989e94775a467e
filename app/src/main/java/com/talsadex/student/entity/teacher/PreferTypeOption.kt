/*
 * Holds one selectable option with its item text, value and audit fields; only isSelect is
 * mutable, and it defaults to false when not given.
 */
package com.talsadex.student.entity.teacher

data class PreferTypeOption(
    val createBy: String?,
    val createTime: String?,
    val description: String?,
    val dictCode: String?,
    val dictId: String?,
    val id: String?,
    val itemText: String?,//文本
    val itemValue: String?, //值
    val sortOrder: String?,
    val status: String?,
    val updateBy: String?,
    val updateTime: String?,
    var isSelect: Boolean = false, // 是否选中
)
