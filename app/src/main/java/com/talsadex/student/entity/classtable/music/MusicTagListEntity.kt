/*
 * Holds one page of a tag listing parsed by Gson: the JSON "records" array maps to tagList, and
 * the other fields keep their own JSON keys.
 */
package com.talsadex.student.entity.classtable.music

import com.google.gson.annotations.SerializedName

data class MusicTagListEntity(
    @SerializedName("current")
    val current: Int?,
    @SerializedName("pages")
    val pages: Int?,
    @SerializedName("records")
    val tagList: List<TagEntity>?,
    @SerializedName("searchCount")
    val searchCount: Boolean?,
    @SerializedName("size")
    val size: Int?,
    @SerializedName("total")
    val total: Int?
)
