/*
 * Holds one page of Record results with its paging counters, all nullable.
 */
package com.talsadex.student.entity.teacher

data class Page(
    val current: Int?,
    val pages: Int?,
    val records: List<Record>?,
    val searchCount: Boolean?,
    val size: Int?,
    val total: Int?
)
