/*
 * Captures BaseEntity<BeforeLesson> as a full generic type for Gson deserialization.
 */
package com.talsadex.student.ui.lesson

import com.talsadex.student.entity.BaseEntity
import com.talsadex.student.entity.classtable.before.BeforeLesson
import com.google.gson.reflect.TypeToken

class SurveyInfoTypeToken:TypeToken<BaseEntity<BeforeLesson>>(){}
