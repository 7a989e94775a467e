/*
 * Holds one carousel entry decoded from JSON by Gson. Every field is nullable, so a key missing
 * from the JSON leaves that property null.
 */
package com.talsadex.student.entity.home

import com.google.gson.annotations.SerializedName

data class PortalHomeSimsCarouselResponseDto(
    @SerializedName("carouselContent")
    val carouselContent: String?,
    @SerializedName("carouselIcon")
    val carouselIcon: String?,
    @SerializedName("carouselName")
    val carouselName: String?,
    @SerializedName("carouselType")
    val carouselType: String?,
    @SerializedName("carouselUrl")
    val carouselUrl: String?,
    @SerializedName("id")
    val id: String?,
    @SerializedName("sortNo")
    val sortNo: Int?,
)
