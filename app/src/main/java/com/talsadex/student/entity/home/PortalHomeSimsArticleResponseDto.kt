/*
 * Describes one home page article as Gson reads it, keeping most values as strings. The
 * articleContent and articleType fields are typed Any, so Gson keeps them as its generic maps,
 * lists or primitives. The sortNo field is the only numeric one.
 */
package com.talsadex.student.entity.home

import com.google.gson.annotations.SerializedName

data class PortalHomeSimsArticleResponseDto(
    @SerializedName("articleComment")
    val articleComment: String?,
    @SerializedName("articleContent")
    val articleContent: Any?,
    @SerializedName("articleIcon")
    val articleIcon: String?,
    @SerializedName("articleName")
    val articleName: String?,
    @SerializedName("articleNew")
    val articleNew: String?,
    @SerializedName("articleScan")
    val articleScan: String?,
    @SerializedName("articleSource")
    val articleSource: String?,
    @SerializedName("articleTime")
    val articleTime: String?,
    @SerializedName("articleType")
    val articleType: Any?,
    @SerializedName("articleUrl")
    val articleUrl: String?,
    @SerializedName("createTime")
    val createTime: String?,
    @SerializedName("id")
    val id: String?,
    @SerializedName("sortNo")
    val sortNo: Int?
)
