/*
 * Holds one dictionary entry as Gson reads it from JSON; every field is nullable, so a key missing
 * from the JSON leaves that field null.
 */
package com.talsadex.student.entity.classtable.music

import com.google.gson.annotations.SerializedName

/**
 * sortOrder and the time fields stay strings, so comparing sortOrder values orders them as text,
 * for example "10" before "9".
 */
data class SysDictItem(
    @SerializedName("createBy")
    var createBy: String?,
    @SerializedName("createTime")
    var createTime: String?,
    @SerializedName("description")
    var description: String?,
    @SerializedName("dictCode")
    var dictCode: String?,
    @SerializedName("dictId")
    var dictId: String?,
    @SerializedName("id")
    var id: String?,
    @SerializedName("itemText")
    var itemText: String?,
    @SerializedName("itemValue")
    var itemValue: String?,
    @SerializedName("sortOrder")
    var sortOrder: String?,
    @SerializedName("status")
    var status: Int?,
    @SerializedName("updateBy")
    var updateBy: String?,
    @SerializedName("updateTime")
    var updateTime: String?
)
