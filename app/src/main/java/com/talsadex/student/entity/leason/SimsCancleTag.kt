/*
 * Describes one cancellation tag from the server, with audit fields, a sort order and a display
 * name, type and value.
 */
package com.talsadex.student.entity.leason

import com.google.gson.annotations.SerializedName

/**
 * isSelect has no SerializedName and starts false when the constructor builds the tag. As a var it
 * can be changed in place, and because it is in the primary constructor, two tags that differ only
 * in isSelect are not equal.
 */
data class SimsCancleTag(
    @SerializedName("createBy")
    var createBy: String?,
    @SerializedName("createTime")
    var createTime: String?,
    @SerializedName("delFlag")
    var delFlag: String?,
    @SerializedName("id")
    var id: String?,
    @SerializedName("revision")
    var revision: String?,
    @SerializedName("sortNo")
    var sortNo: String?,
    @SerializedName("tagName")
    var tagName: String?,
    @SerializedName("tagType")
    var tagType: Int?,
    @SerializedName("tagValue")
    var tagValue: String?,
    @SerializedName("updateBy")
    var updateBy: String?,
    @SerializedName("updateTime")
    var updateTime: String?,
    var isSelect: Boolean=false,
)
