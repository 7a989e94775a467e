/*
 * Holds one opern's evaluation result as parsed by Gson, with its completed and practised tag
 * lists sharing one element type, and a mutable isSelect flag.
 */
package com.talsadex.student.entity.sparing

import com.google.gson.annotations.SerializedName

/**
 * All fields but isSelect are nullable; the screenshot list has no SerializedName, so Gson matches
 * it by field name.
 */
data class SimsEvalOpernResponseDto(
        @SerializedName("opernId")
        val opernId: String?,
        @SerializedName("opernName")
        val opernName: String?,
        /** 播放速度 */
        @SerializedName("playSpeed")
        val playSpeed: String?,
        @SerializedName("simsCompleteTagInstList")
        val simsCompleteTagInstList: List<SimsCompleteTagInst>?,
        @SerializedName("simsPractiseTagInstList")
        val simsPractiseTagInstList: List<SimsCompleteTagInst>?,
        /** 截屏列表 */
        val simsLessonScreenshotPortalResponseDtoList: List<ScreenshotEntity>?,
        /** 是否选中 */
        var isSelect: Boolean = false
)
