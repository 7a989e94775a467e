package com.talsadex.student.entity.service

import com.google.gson.annotations.SerializedName

/**
 * 课程顾问或班主任的联系方式
 */
data class ServiceEntity(
    @SerializedName("name")
    val name: String?,
    @SerializedName("phone")
    val phone: String?
)
