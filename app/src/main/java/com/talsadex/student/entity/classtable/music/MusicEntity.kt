package com.talsadex.student.entity.classtable.music

/**
 * 本节课的乐谱
 */
data class MusicEntity(
    val lessonId: String?,
    val simsOpernList: List<MusicBookEntity>?
)
