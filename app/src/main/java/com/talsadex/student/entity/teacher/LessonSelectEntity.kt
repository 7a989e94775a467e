/*
 * Carries a student's chosen appointment date, time and period count as JSON-mapped strings.
 */
package com.talsadex.student.entity.teacher

import com.google.gson.annotations.SerializedName

/**
 * periods is a String, so numeric use needs parsing.
 */
data class LessonSelectEntity(
    @SerializedName("appointTime")
    val appointTime: String?,
    @SerializedName("appointDate")
    val appointDate: String?,
    @SerializedName("periods")
    val periods: String?,
    @SerializedName("studentId")
    val studentId: String?
)
