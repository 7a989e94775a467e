/*
 * Carries a single required String named storageDict, with no serialization annotations.
 */
package com.talsadex.student.entity.leason

data class VideoStatus(
    val storageDict: String
)
