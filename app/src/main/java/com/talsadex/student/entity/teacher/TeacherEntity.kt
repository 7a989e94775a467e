/*
 * Groups a page of teacher results with two lists of option values; any part may be null.
 */
package com.talsadex.student.entity.teacher

import androidx.annotation.Keep

@Keep
data class TeacherEntity(
    val coopLevelOptionList: List<CoopLevelOption>?,
    val page: Page?,
    val preferTypeOptionList: List<PreferTypeOption>?
)
