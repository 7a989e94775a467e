/*
 * Holds one lesson record as Gson reads it from JSON. Each property is bound to the key named in
 * its @SerializedName, so the Kotlin name can change without changing the JSON key. Every property
 * is nullable, so an absent key leaves that property null rather than failing the parse.
 */
package com.talsadex.student.entity.sparing

import com.google.gson.annotations.SerializedName

/**
 * Only periods (Double) and periodsTime (Int) are numeric. Every other value, including the IDs,
 * dates and status fields, stays a String, so callers must compare or parse them as text.
 */
data class SparringItem(
    @SerializedName("coopLevel") val coopLevel: String?,
    @SerializedName("follow") val follow: String?,
    @SerializedName("lateStudentMark") val lateStudentMark: String?,
    @SerializedName("lessonDate") val lessonDate: String?,
    @SerializedName("lessonId") val lessonId: String?,
    @SerializedName("lessonStartShort") val lessonStartShort: String?,
    @SerializedName("lessonStatus") val lessonStatus: String?,
    @SerializedName("lessonWeekDate") val lessonWeekDate:String?,
    @SerializedName("likePoint") val likePoint: String?,
    @SerializedName("periods") val periods: Double?,
    @SerializedName("periodsTime") val periodsTime: Int?,
    @SerializedName("selfIntroduce") val selfIntroduce: String?,
    @SerializedName("star") val star: String?,
    @SerializedName("studentEvalStatus") val studentEvalStatus: String?,
    @SerializedName("teacherAvatar") val teacherAvatar: String?,
    @SerializedName("teacherEvalStatus") val teacherEvalStatus: String?,
    @SerializedName("teacherId") val teacherId: String?,
    @SerializedName("teacherName") val teacherName: String?
)
