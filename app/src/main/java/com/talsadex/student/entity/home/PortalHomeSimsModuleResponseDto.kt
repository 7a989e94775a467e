/*
 * Holds one module entry decoded from JSON by Gson, and every field is nullable so an absent key
 * becomes null.
 */
package com.talsadex.student.entity.home

import com.google.gson.annotations.SerializedName

data class PortalHomeSimsModuleResponseDto(
    @SerializedName("moduleIcon")
    val moduleIcon: String?,
    @SerializedName("moduleName")
    val moduleName: String?,
    @SerializedName("moduleTag")
    val moduleTag: String?,
    @SerializedName("moduleType")
    val moduleType: String?,
    @SerializedName("moduleUrl")
    val moduleUrl: String?,
    @SerializedName("sortNo")
    val sortNo: Int?
)
