/*
 * Groups one appointment date and its weekday label with that day's appointment items.
 */
package com.talsadex.student.entity.teacher

import com.google.gson.annotations.SerializedName

/**
 * dto is bound to the key simsLessonAppointItemResponseDtoList and may be null.
 */
data class NearlyEntityItem(
    @SerializedName("appointDate")
    val appointDate: String?,
    @SerializedName("appointWeekDate")
    val appointWeekDate: String?,
    @SerializedName("simsLessonAppointItemResponseDtoList")
    val dto: List<SimsLessonAppointItemResponseDto>?
)
