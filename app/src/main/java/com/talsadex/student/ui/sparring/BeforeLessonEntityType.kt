/*
 * Gson type token that keeps the BeforeLesson argument of BaseEntity, so a response parses with a
 * typed result.
 */
package com.talsadex.student.ui.sparring

import com.talsadex.student.entity.BaseEntity
import com.talsadex.student.entity.classtable.before.BeforeLesson
import com.google.gson.reflect.TypeToken

class BeforeLessonEntityType : TypeToken<BaseEntity<BeforeLesson>>() {}
