/*
 * Describes one evaluation tag tied to a student and a teacher, read from JSON by Gson, with a
 * selection flag that can be changed in place.
 */
package com.talsadex.student.entity.sparing

import com.google.gson.annotations.SerializedName

/**
 * isSelect is the only var and defaults to false, so a list of tags can be marked as selected
 * without copying its items.
 */
data class TagEntity(
    @SerializedName("id")
    val id: String?, //	标签id
    @SerializedName("studentId")
    val studentId: String?, //	学生id
    @SerializedName("tagLevel")
    val tagLevel: String?, //	标签档次
    @SerializedName("tagName")
    val tagName: String?, //标签名称
    @SerializedName("tagStar")
    val tagStar: String?, //	标签星级
    @SerializedName("tagType")
    val tagType: String?, //标签分类
    @SerializedName("tagValue")
    val tagValue: String?, //标签评价
    @SerializedName("teacherId")
    val teacherId: String?, //	老师id
    var isSelect:Boolean=false // 是否选中
)
