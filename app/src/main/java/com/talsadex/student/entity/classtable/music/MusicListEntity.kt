/*
 * Holds one page of a response parsed by Gson: the JSON "records" array maps to musicList, and the
 * other fields keep their own keys.
 */
package com.talsadex.student.entity.classtable.music

import com.google.gson.annotations.SerializedName

data class MusicListEntity(
    @SerializedName("current")
    val current: Int?,
    @SerializedName("pages")
    val pages: Int?,
    @SerializedName("records")
    val musicList: List<MusicListItem>?,
    @SerializedName("searchCount")
    val searchCount: Boolean?,
    @SerializedName("size")
    val size: Int?,
    @SerializedName("total")
    val total: Int?
)
