/*
 * Holds one tag instance record that Gson builds from JSON, each property bound to the same-named
 * key through @SerializedName. Every field is a nullable String, so a missing key leaves null and
 * numeric values arrive as text.
 */
package com.talsadex.student.entity.sparing

import com.google.gson.annotations.SerializedName

/**
 * Comparing sortNo as a String puts "10" before "9", so it must be converted to a number before
 * sorting.
 */
data class SimsPractiseTagInst(
    @SerializedName("createBy")
    val createBy: String?,
    @SerializedName("createTime")
    val createTime: String?,
    @SerializedName("delFlag")
    val delFlag: String?,
    @SerializedName("id")
    val id: String?,
    @SerializedName("lessonId")
    val lessonId: String?,
    @SerializedName("opernId")
    val opernId: String?,
    @SerializedName("revision")
    val revision: String?,
    @SerializedName("sortNo")
    val sortNo: String?,
    @SerializedName("tagId")
    val tagId: String?,
    @SerializedName("tagInstName")
    val tagInstName: String?,
    @SerializedName("tagInstType")
    val tagInstType: String?,
    @SerializedName("tagInstValue")
    val tagInstValue: String?,
    @SerializedName("updateBy")
    val updateBy: String?,
    @SerializedName("updateTime")
    val updateTime: String?
)
