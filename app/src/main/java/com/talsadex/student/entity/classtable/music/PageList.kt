/*
 * One page of MainVideoItem records with its paging counters, filled by Gson from the JSON key
 * named in each SerializedName annotation.
 */
package com.talsadex.student.entity.classtable.music

import com.google.gson.annotations.SerializedName

data class PageList(
    @SerializedName("current")
    var current: Int?,
    @SerializedName("pages")
    var pages: Int?,
    @SerializedName("records")
    var records: List<MainVideoItem>?,
    @SerializedName("searchCount")
    var searchCount: Boolean?,
    @SerializedName("size")
    var size: Int?,
    @SerializedName("total")
    var total: Int?
)
