/*
 * Holds a list of SparringItem records together with Int counters and a searchCount flag, each
 * mapped from its same-named JSON key.
 */
package com.talsadex.student.entity.sparing

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so callers must handle null for any value the JSON leaves out.
 */
data class PageItem(
    @SerializedName("current")
    val current: Int?,
    @SerializedName("pages")
    val pages: Int?,
    @SerializedName("records")
    val records: List<SparringItem>?,
    @SerializedName("searchCount")
    val searchCount: Boolean?,
    @SerializedName("size")
    val size: Int?,
    @SerializedName("total")
    val total: Int?
)
