/*
 * Nullable list of article records; the list and each entry may be null.
 */
package com.talsadex.student.entity

import com.talsadex.student.entity.home.PortalHomeSimsArticleResponseDto

data class NewsResult(
    val records: List<PortalHomeSimsArticleResponseDto?>?
)
