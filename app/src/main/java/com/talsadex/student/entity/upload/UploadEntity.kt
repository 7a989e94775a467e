/*
 * Holds one JSON object mapped by Gson, each property bound to the key named in its SerializedName
 * annotation; the class has no logic of its own.
 */
package com.talsadex.student.entity.upload

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so a key missing from the JSON leaves that property null instead of
 * failing; flags such as forceUpdate arrive as Int, while versionCode is kept as a String.
 */
data class UploadEntity(
    @SerializedName("deviceType")
    val deviceType: Int?,
    @SerializedName("footRemark")
    val footRemark: String?,
    @SerializedName("forceUpdate")
    val forceUpdate: Int?,
    @SerializedName("id")
    val id: String?,
    @SerializedName("leftBtn")
    val leftBtn: String?,
    @SerializedName("notifyInterval")
    val notifyInterval: Int?,
    @SerializedName("rightBtn")
    val rightBtn: String?,
    @SerializedName("showUpgrade")
    val showUpgrade: Int?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("upgradeDesc")
    val upgradeDesc: String?,
    @SerializedName("upgradeUrl")
    val upgradeUrl: String?,
    @SerializedName("versionCode")
    val versionCode: String?,
    @SerializedName("versionName")
    val versionName: String?
)
