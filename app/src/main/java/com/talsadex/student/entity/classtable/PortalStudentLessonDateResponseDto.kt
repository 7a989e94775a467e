/*
 * Nullable list of lesson date items plus nullable wd and ymd strings, each bound by
 * SerializedName to its JSON key.
 */
package com.talsadex.student.entity.classtable

import com.google.gson.annotations.SerializedName

data class PortalStudentLessonDateResponseDto(
    @SerializedName("portalStudentLessonDateItemResponseDtoList")
    val portalStudentLessonDateItemResponseDtoList: List<PortalStudentLessonDateItemResponseDto>?,
    @SerializedName("wd")
    val wd: String?,
    @SerializedName("ymd")
    val ymd: String?
)
