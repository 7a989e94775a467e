/*
 * Holds one lesson appointment entry parsed from the JSON keys named in @SerializedName. linkData
 * and hasLink have no key mapping, and reserveStatus, linkData and hasLink are var, so they can
 * change after parsing.
 */
package com.talsadex.student.entity.teacher

import com.google.gson.annotations.SerializedName

data class SimsLessonAppointItemResponseDto(
    @SerializedName("appointTime")
    val appointTime: String?,
    @SerializedName("lessonId")
    val lessonId: String?,
    @SerializedName("periods")
    val periods: String?,
    @SerializedName("periodsTime")
    val periodsTime: Int?,
    @SerializedName("reserveStatus")
    var reserveStatus: String?,

    var linkData: SimsLessonAppointItemResponseDto?,

    var hasLink: Boolean = false,
){

}
