/*
 * Captures BaseEntity<PortalStudentLessonDateItemResponseDto> as a full generic type for Gson
 * deserialization of wrapped responses.
 */
package com.talsadex.student.ui.lesson

import com.talsadex.student.entity.BaseEntity
import com.talsadex.student.entity.classtable.PortalStudentLessonDateItemResponseDto
import com.google.gson.reflect.TypeToken

class WhiteInfoLessonTypeToken:TypeToken<BaseEntity<PortalStudentLessonDateItemResponseDto>>(){}
