/*
 * Gathers the home page response into one object that Gson fills from the JSON keys named on each
 * field. The response holds article, carousel, module and teacher lists, one lesson item and one
 * student record. Every field is nullable, so a missing key leaves null rather than an empty list.
 */
package com.talsadex.student.entity.home

import com.talsadex.student.entity.classtable.PortalStudentLessonDateItemResponseDto
import com.google.gson.annotations.SerializedName

/**
 * Corp partner items are typed Any, so Gson turns them into its generic maps, lists or primitives
 * instead of a typed object.
 */
data class HomeEntity(
    @SerializedName("portalHomeSimsArticleResponseDtoList")
    val portalHomeSimsArticleResponseDtoList: List<PortalHomeSimsArticleResponseDto>?,
    @SerializedName("portalHomeSimsCarouselResponseDtoList")
    val portalHomeSimsCarouselResponseDtoList: List<PortalHomeSimsCarouselResponseDto>?,
    @SerializedName("portalHomeSimsCorpPartnerResponseDtoList")
    val portalHomeSimsCorpPartnerResponseDtoList: List<Any>?,
    @SerializedName("portalHomeSimsLessonResponseDto")
    val portalHomeSimsLessonResponseDto: PortalStudentLessonDateItemResponseDto?,
    @SerializedName("portalHomeSimsModuleResponseDtoList")
    val portalHomeSimsModuleResponseDtoList: List<PortalHomeSimsModuleResponseDto>?,
    @SerializedName("portalHomeSimsStudentResponseDto")
    val portalHomeSimsStudentResponseDto: PortalHomeSimsStudentResponseDto?,
    @SerializedName("portalHomeSimsTeacherResponseDtoList")
    val portalHomeSimsTeacherResponseDtoList: List<PortalHomeSimsTeacherResponseDto>?
)
