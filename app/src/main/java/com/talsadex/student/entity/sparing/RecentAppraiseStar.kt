/*
 * Holds an Int star with item text and a lesson start string, read from the keys item_text and
 * LESSON_START.
 */
package com.talsadex.student.entity.sparing

import com.google.gson.annotations.SerializedName

data class RecentAppraiseStar(
    @SerializedName("item_text")
    val itemText: String?,
    @SerializedName("LESSON_START")
    val lessonStart: String?,
    @SerializedName("star")
    val star: Int?
)
