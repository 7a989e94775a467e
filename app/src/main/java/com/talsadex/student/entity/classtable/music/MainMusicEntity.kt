package com.talsadex.student.entity.classtable.music

/**
 * 精品课视频：视频类型与一页视频
 */
data class MainMusicEntity(
    val sysDictItemList: List<SysDictItem>?,
    val pageList: PageList?
)
