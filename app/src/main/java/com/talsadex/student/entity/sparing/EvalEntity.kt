/*
 * Pairs an optional SimsEvalVo with an optional SimsLessonVo, each mapped from its same-named JSON
 * key.
 */
package com.talsadex.student.entity.sparing

import com.google.gson.annotations.SerializedName

data class EvalEntity(
    @SerializedName("simsEvalVo")
    val simsEvalVo: SimsEvalVo?,
    @SerializedName("simsLessonVo")
    val simsLessonVo: SimsLessonVo?
)
