/*
 * Holds one student summary decoded from JSON by Gson. All four fields are nullable strings, so
 * any numeric use needs parsing and a null check.
 */
package com.talsadex.student.entity.home

import com.google.gson.annotations.SerializedName

data class PortalHomeSimsStudentResponseDto(
    @SerializedName("noticeSum")
    val noticeSum: String?,
    @SerializedName("studentId")
    val studentId: String?,
    @SerializedName("studentName")
    val studentName: String?,
    @SerializedName("surplusPoint")
    val surplusPoint: String?,
)
