/*
 * Captures BaseEntity<MusicEntity> as a full generic type for Gson deserialization.
 */
package com.talsadex.student.ui.lesson

import com.talsadex.student.entity.BaseEntity
import com.talsadex.student.entity.classtable.music.MusicEntity
import com.google.gson.reflect.TypeToken

class CurrentClassMusicTypeToken:TypeToken<BaseEntity<MusicEntity>>(){}
