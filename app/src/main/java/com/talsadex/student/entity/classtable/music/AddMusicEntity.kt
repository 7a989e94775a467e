package com.talsadex.student.entity.classtable.music

/**
 * 新建乐谱后返回它的 id
 */
data class AddMusicEntity(
    val id: String?
)
