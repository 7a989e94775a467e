/*
 * Sends the report query for one lessonId as a GET through the shared RetrofitClient. The raw JSON
 * reply goes to the caller's observer.
 */
package com.talsadex.student.ui.sparring

import com.talsadex.baselib.repository.IRemoteDataSource
import com.talsadex.student.net.RetrofitClient

import io.reactivex.Observer

import javax.inject.Inject

class SparringRemoteRepository @Inject constructor() : IRemoteDataSource {

    fun querySparring(lessonId: String, observer: Observer<String>) {
        val map = HashMap<String,String>()
        map["lessonId"] = lessonId
        RetrofitClient.getInstance().get("/simsAppraise/simsAppraiseStudentQuery",map,observer)
    }
}
