/*
 * Calendar response entry: six nullable read-only strings bound to JSON keys by SerializedName,
 * plus an unannotated mutable isSelect flag defaulting to false.
 */
package com.talsadex.student.entity.classtable

import com.google.gson.annotations.SerializedName

data class PortalStudentCalendarResponseDto(
    @SerializedName("d")
    val d: String?,
    @SerializedName("lessonMark")
    val lessonMark: String?,
    @SerializedName("m")
    val m: String?,
    @SerializedName("monthMark")
    val monthMark: String?,
    @SerializedName("todayMark")
    val todayMark: String?,
    @SerializedName("wd")
    val wd: String?,
    var isSelect: Boolean = false
)
