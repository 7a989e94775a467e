/*
 * Top-level news payload wrapping a nullable NewsResult, so callers must handle null.
 */
package com.talsadex.student.entity

data class NewsEntity(
    val resultData: NewsResult?
)
