/*
 * Groups the lessons under one date string; both the date and the list may be null.
 */
package com.talsadex.student.entity.leason

import com.google.gson.annotations.SerializedName

data class LessonData(
    @SerializedName("lessonDate")
    val lessonDate: String?,
    @SerializedName("lessons")
    val lessons: List<Lesson>?
)
