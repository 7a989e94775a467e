package com.talsadex.student.entity.classtable.music

import com.google.gson.annotations.SerializedName

/**
 * 精品课视频的一行
 */
data class MainVideoItem(
    @SerializedName("id")
    val id: String?,
    @SerializedName("lessonVideoContent")
    val lessonVideoContent: String?,
    @SerializedName("lessonVideoUrl")
    val lessonVideoUrl: String?
)
