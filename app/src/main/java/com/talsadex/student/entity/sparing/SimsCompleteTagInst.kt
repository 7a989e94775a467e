/*
 * Describes one tag instance linked to a lessonId, opernId and tagId, with its name, type and
 * value plus creator, updater and timestamp strings.
 */
package com.talsadex.student.entity.sparing

import com.google.gson.annotations.SerializedName

/**
 * All fourteen properties are nullable Strings, so sortNo is text here, unlike the Int sortNo in
 * ScreenshotEntity, and revision and delFlag also stay unparsed strings.
 */
data class SimsCompleteTagInst(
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
