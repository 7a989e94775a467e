/*
 * Holds one reservation result decoded from JSON: period totals, the result status and its
 * description, the teacher's name and avatar, and lessons split into planned and unplanned lists.
 */
package com.talsadex.student.entity.teacher

import com.talsadex.student.entity.leason.Lesson
import com.google.gson.annotations.SerializedName

/**
 * Every property is a nullable var, so keys absent from the JSON stay null and callers must
 * null-check.
 */
data class ApplyEntity(
    @SerializedName("periodsLeftSum")
    var periodsLeftSum: Double?,
    @SerializedName("periodsNeedSum")
    var periodsNeedSum: Double?,
    @SerializedName("planSimsLessonList")
    var planSimsLessonList: List<Lesson>?,
    @SerializedName("reserveResultStatus")
    var reserveResultStatus: String?,
    @SerializedName("reserveResultStatusDesc")
    var reserveResultStatusDesc: String?,
    @SerializedName("simsTeacherAvatar")
    var simsTeacherAvatar: String?,
    @SerializedName("simsTeacherName")
    var simsTeacherName: String?,
    @SerializedName("studentId")
    var studentId: String?,
    @SerializedName("teacherId")
    var teacherId: String?,
    @SerializedName("unPlanSimsLessonList")
    var unPlanSimsLessonList: List<Lesson>?
)
