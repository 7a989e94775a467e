/*
 * Learning plan record whose five nullable, mutable string fields are bound by SerializedName to
 * identically named JSON keys.
 */
package com.talsadex.student.entity.classtable

import com.google.gson.annotations.SerializedName

data class LearnPlanEntity(
    @SerializedName("periods0")
    var periods0: String?,
    @SerializedName("periods1")
    var periods1: String?,
    @SerializedName("periods2")
    var periods2: String?,
    @SerializedName("planContent")
    var planContent: String?,
    @SerializedName("planTitle")
    var planTitle: String?,
)
