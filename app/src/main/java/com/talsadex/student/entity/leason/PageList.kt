/*
 * Paging wrapper for lesson items, holding the current page, page count, page size, total count
 * and the records themselves.
 */
package com.talsadex.student.entity.leason

import com.google.gson.annotations.SerializedName

/**
 * Gson fills items from the JSON key records, and every field may be null.
 */
data class PageList(
    @SerializedName("current")
    var current: Int?,
    @SerializedName("pages")
    var pages: Int?,
    @SerializedName("records")
    var items: List<LessonItem>?,
    @SerializedName("searchCount")
    var searchCount: Boolean?,
    @SerializedName("size")
    var size: Int?,
    @SerializedName("total")
    var total: Int?
)
