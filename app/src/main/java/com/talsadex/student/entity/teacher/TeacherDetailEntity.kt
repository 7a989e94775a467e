/*
 * Wraps one teacher Record; any missing value is left null.
 */
package com.talsadex.student.entity.teacher

import androidx.annotation.Keep

@Keep
data class TeacherDetailEntity(
    var simsTeacherResponseDto: Record?
)
