/*
 * Holds teacher Records read from the JSON key records; the list may be null.
 */
package com.talsadex.student.entity.teacher

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class TeacherListEntity (
    @SerializedName("records")
    var records : List<Record>?
)
