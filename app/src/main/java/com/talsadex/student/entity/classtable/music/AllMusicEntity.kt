package com.talsadex.student.entity.classtable.music

/**
 * 我的乐谱：主教材与学员上传的乐谱都在 simsBookVo 里
 */
data class AllMusicEntity(
    val simsBookVo: SimsBookVo?
)
