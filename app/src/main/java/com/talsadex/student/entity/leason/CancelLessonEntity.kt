/*
 * Gson-mapped payload for cancelling a lesson: a rule text, lesson status, cancel tags to choose
 * from, the affected lessons and a count.
 */
package com.talsadex.student.entity.leason

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and mutable, so callers must null-check each before use.
 */
data class CancelLessonEntity(
    @SerializedName("cancleRule")
    var cancleRule: String?,
    @SerializedName("lessonStatus")
    var lessonStatus: String?,
    @SerializedName("simsCancleTagList")
    var simsCancleTagList: List<SimsCancleTag>?,
    @SerializedName("studentTempHourCancleLessonList")
    var studentTempHourCancleLessonList: List<Lesson>?,
    @SerializedName("studentTempHourCount")
    var studentTempHourCount: Int?
)
