/*
 * Passes each music request unchanged to the injected MusicRemoteRepository, keeping the argument
 * order, and results go to the caller's Observer. The same remote instance is also handed to
 * BaseRepositoryRemote.
 */
package com.talsadex.student.ui.music

import com.talsadex.baselib.repository.BaseRepositoryRemote

import io.reactivex.Observer

import javax.inject.Inject

/**
 * remoteRepo is a public property, so callers can reach the remote source directly as well.
 */
class MusicRepository @Inject constructor(val remoteRepo: MusicRemoteRepository) :
    BaseRepositoryRemote<MusicRemoteRepository>(remoteRepo) {

    fun getTagList(observer: Observer<String>) {
        remoteRepo.getTagList(observer)
    }
    fun getMusicList(tagId:String,observer: Observer<String>) {
        remoteRepo.getMusicList(tagId,observer)
    }
    fun getMusicDetail(bookId: String,observer: Observer<String>) {
        remoteRepo.getMusicDetail(bookId,observer)
    }

    fun queryMusicPre(bookId: String,observer: Observer<String>) {
        remoteRepo.queryMusicPre(bookId,observer)
    }

    fun queryMusicByName(bookName:String,observer: Observer<String>) {
        remoteRepo.queryMusicByName(bookName,observer)
    }

    fun collectMusic(bookId: String,isCancel:Boolean, observer: Observer<String>) {
        remoteRepo.collectMusic(bookId,isCancel,observer)
    }

    fun addMusicToLessonId(lessonId: String,opernsId:String, observer: Observer<String>) {
        remoteRepo.addMusicToLessonId(lessonId,opernsId,observer)
    }
}
