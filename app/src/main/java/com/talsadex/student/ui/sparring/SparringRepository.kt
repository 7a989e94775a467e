/*
 * Passes the report query straight to SparringRemoteRepository, so the caller's observer receives
 * the raw reply unchanged.
 */
package com.talsadex.student.ui.sparring

import io.reactivex.Observer

import javax.inject.Inject

class SparringRepository @Inject constructor(private val remoteRepository: SparringRemoteRepository) {
    fun querySparring(lessonId: String, observer: Observer<String>) {
        remoteRepository.querySparring(lessonId,observer)
    }
}
