/*
 * Describes a book with its tags and MusicBookEntity items; with no SerializedName, JSON keys must
 * match property names, and simsBookMainVo nests another SimsBookVo.
 */
package com.talsadex.student.entity.classtable.music

data class SimsBookVo(
    val bookAuthor: String?,
    val bookCover: String?,
    val bookName: String?,
    val bookPress: String?,
    val delFlag: String?,
    val id: String?,
    val simsBookTagList: List<SimsBookTag>?,
    val simsOpernList: List<MusicBookEntity>?,
    val sortNo: Int?,
    val studentId: String?,
    val simsBookMainVo: SimsBookVo?
)
