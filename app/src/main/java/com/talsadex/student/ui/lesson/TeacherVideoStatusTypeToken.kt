/*
 * Captures BaseEntity<VideoStatus> as a full generic type for Gson deserialization.
 */
package com.talsadex.student.ui.lesson

import com.talsadex.student.entity.BaseEntity
import com.talsadex.student.entity.leason.VideoStatus
import com.google.gson.reflect.TypeToken

class TeacherVideoStatusTypeToken:TypeToken<BaseEntity<VideoStatus>>(){}
