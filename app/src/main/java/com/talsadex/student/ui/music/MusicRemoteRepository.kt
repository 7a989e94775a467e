/*
 * Builds a query-parameter map for each music operation and sends it as a GET request through
 * RetrofitClient.get. The raw response string goes to the Observer the caller supplies. The class
 * keeps no state and is created by injection with no arguments.
 */
package com.talsadex.student.ui.music

import com.talsadex.baselib.repository.IRemoteDataSource
import com.talsadex.student.net.RetrofitClient

import io.reactivex.Observer

import java.util.HashMap

import javax.inject.Inject

class MusicRemoteRepository @Inject constructor():IRemoteDataSource{

    /**
     * Always requests page index 0 with size 200, so one call returns at most 200 tags.
     */
    fun getTagList(observer: Observer<String>) {
        val params: MutableMap<String, String> = HashMap<String, String>()
        params["pageNo"] = "0"
        params["pageSize"] = "200"
        RetrofitClient.getInstance().get("/simsBookTag/list", params, observer)
    }

    fun getMusicList(tagId: String,observer: Observer<String>) {
        val params: MutableMap<String, String> = HashMap<String, String>()
        params["simsBookTagId"] = tagId
        RetrofitClient.getInstance().get("/simsBook/listBySimsBookTag", params, observer)
    }

    fun getMusicDetail(bookId: String,observer: Observer<String>) {
        val params: MutableMap<String, String> = HashMap<String, String>()
        params["bookId"] = bookId
        RetrofitClient.getInstance().get("/simsBook/listByBookId", params, observer)
    }

    /**
     * The book id is sent under the key "id".
     */
    fun queryMusicPre(bookId: String,observer: Observer<String>) {
        val params: MutableMap<String, String> = HashMap<String, String>()
        params["id"] = bookId
        RetrofitClient.getInstance().get("/simsOpern/queryById", params, observer)
    }

    fun queryMusicByName(bookName:String, observer: Observer<String>) {
        val params: MutableMap<String, String> = HashMap<String, String>()
        params["opernName"] = bookName
        RetrofitClient.getInstance().get("/simsOpern/searchOpernName", params, observer)
    }

    /**
     * isCancel chooses between the uncollect and collect endpoints; both get the same simsOpernId
     * parameter.
     */
    fun collectMusic(bookId: String,isCancel:Boolean, observer: Observer<String>) {
        val params: MutableMap<String, String> = HashMap<String, String>()
        params["simsOpernId"] = bookId
        RetrofitClient.getInstance().get(if(isCancel)   "/simsBookOpern/uncollectSimsOpern" else "/simsBookOpern/collectSimsOpern", params, observer)
    }

    /**
     * opernsId is sent unchanged as "opernIds", so the caller decides how several ids are joined.
     */
    fun addMusicToLessonId(lessonId: String,opernsId:String, observer: Observer<String>) {
        val params: MutableMap<String, String> = HashMap<String, String>()
        params["lessonId"] = lessonId
        params["opernIds"] = opernsId
        RetrofitClient.getInstance().get("/simsRescourceOpernLesson/addSimsRescourceOpernLesson", params, observer)
    }

}
