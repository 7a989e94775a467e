/*
 * Gson maps the JSON key simsBookVoList into resultItems, a list of MusicListItem.
 */
package com.talsadex.student.entity.classtable.music

import com.google.gson.annotations.SerializedName

data class SearchMusicEntity(
    @SerializedName("simsBookVoList")
    val resultItems: List<MusicListItem>
)
