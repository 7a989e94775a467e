/*
 * Holds one teacher record that Gson reads from JSON, binding each property to its JSON key
 * through @SerializedName. The class has no logic of its own and only carries the parsed values.
 */
package com.talsadex.student.entity.home

import com.google.gson.annotations.SerializedName

/**
 * Every annotation repeats its property's own name, so a property can be renamed in Kotlin without
 * changing the JSON key it reads, as long as the annotation stays. All properties are nullable, so
 * a missing key or a JSON null leaves null instead of failing the parse. Properties typed Any?
 * take whatever Gson builds from the raw value: a String, a Double for any number, a List for an
 * array, or a map for an object, so callers must check the type first. The Double? fields read
 * JSON numbers, so 120 arrives as 120.0.
 */
data class PortalHomeSimsTeacherResponseDto(
    @SerializedName("accumulatiIncome")
    val accumulatiIncome: Double?,
    @SerializedName("avatar")
    val avatar: String?,
    @SerializedName("awards")
    val awards: Any?,
    @SerializedName("bankCard")
    val bankCard: Any?,
    @SerializedName("bankCardNo")
    val bankCardNo: Any?,
    @SerializedName("birth")
    val birth: Any?,
    @SerializedName("collegeId")
    val collegeId: Any?,
    @SerializedName("coopLevel")
    val coopLevel: String?,
    @SerializedName("coopMode")
    val coopMode: String?,
    @SerializedName("createTime")
    val createTime: String?,
    @SerializedName("engName")
    val engName: String?,
    @SerializedName("excellentMark")
    val excellentMark: String?,
    @SerializedName("experType")
    val experType: String?,
    @SerializedName("firstName")
    val firstName: String?,
    @SerializedName("follow")
    val follow: String?,
    @SerializedName("footStatus")
    val footStatus: String?,
    @SerializedName("gender")
    val gender: String?,
    @SerializedName("grabType")
    val grabType: String?,
    @SerializedName("id")
    val id: String?,
    @SerializedName("intro")
    val intro: String?,
    @SerializedName("lastName")
    val lastName: String?,
    @SerializedName("masterMark")
    val masterMark: String?,
    @SerializedName("mobilePhone")
    val mobilePhone: String?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("online")
    val online: String?,
    @SerializedName("openEnd")
    val openEnd: String?,
    @SerializedName("openStart")
    val openStart: String?,
    @SerializedName("password")
    val password: String?,
    @SerializedName("pushDeviceToken")
    val pushDeviceToken: String?,
    @SerializedName("pushPlatform")
    val pushPlatform: String?,
    @SerializedName("pushRegistrationId")
    val pushRegistrationId: String?,
    @SerializedName("pushUid")
    val pushUid: Any?,
    @SerializedName("rate")
    val rate: Any?,
    @SerializedName("selfIntroduce")
    val selfIntroduce: String?,
    @SerializedName("selfIntroduceCover")
    val selfIntroduceCover: String?,
    @SerializedName("selfIntroduceLink")
    val selfIntroduceLink: Any?,
    @SerializedName("selfIntroduceVideo")
    val selfIntroduceVideo: Any?,
    @SerializedName("simsPassword")
    val simsPassword: String?,
    @SerializedName("simsType")
    val simsType: String?,
    @SerializedName("simsid")
    val simsid: String?,
    @SerializedName("star")
    val star: String?,
    @SerializedName("status")
    val status: String?,
    @SerializedName("surplusIncome")
    val surplusIncome: Double?,
    @SerializedName("teachingAchievement")
    val teachingAchievement: String?,
    @SerializedName("teachingFeature")
    val teachingFeature: String?,
    @SerializedName("teachingLiterature")
    val teachingLiterature: Any?,
    @SerializedName("token")
    val token: String?,
    @SerializedName("totalIncome")
    val totalIncome: Double?,
    @SerializedName("university")
    val university: String?
)
