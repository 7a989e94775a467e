/*
 * Ties an id, lessonId and opernId to a webUrl, with a createTime string and an Int sortNo.
 */
package com.talsadex.student.entity.sparing

import com.google.gson.annotations.SerializedName

/**
 * Its properties are var, so instances can be changed after parsing, unlike the val-only entities
 * beside it.
 */
data class ScreenshotEntity(
    @SerializedName("createTime")
    var createTime: String?,
    @SerializedName("id")
    var id: String?,
    @SerializedName("lessonId")
    var lessonId: String?,
    @SerializedName("opernId")
    var opernId: String?,
    @SerializedName("sortNo")
    var sortNo: Int?,
    @SerializedName("webUrl")
    var webUrl: String?
)
