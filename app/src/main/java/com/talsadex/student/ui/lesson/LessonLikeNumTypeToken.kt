/*
 * Captures PortalStudentLessonDateItemResponseDto as a Gson type, with no BaseEntity wrapper.
 */
package com.talsadex.student.ui.lesson

import com.talsadex.student.entity.classtable.PortalStudentLessonDateItemResponseDto
import com.google.gson.reflect.TypeToken

class LessonLikeNumTypeToken:TypeToken<PortalStudentLessonDateItemResponseDto>(){}
