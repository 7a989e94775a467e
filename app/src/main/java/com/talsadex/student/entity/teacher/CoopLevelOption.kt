/*
 * Describes one dictionary entry that pairs display text itemText with stored itemValue, plus
 * audit fields.
 */
package com.talsadex.student.entity.teacher

/**
 * sortOrder is a String, so sorting on it compares text.
 */
data class CoopLevelOption(
    val createBy: String?,
    val createTime: String?,
    val description: String?,
    val dictCode: String?,
    val dictId: String?,
    val id: String?,
    val itemText: String?,
    val itemValue: String?,
    val sortOrder: String?,
    val status: String?,
    val updateBy: String?,
    val updateTime: String?
)
