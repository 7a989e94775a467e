/*
 * Sends the appointment screen's two network calls through the shared Retrofit client and hands
 * the raw response string to the caller's observer without parsing it.
 */
package com.talsadex.student.ui.appointment.mvvm

import com.talsadex.baselib.repository.IRemoteDataSource
import com.talsadex.student.net.RetrofitClient
import io.reactivex.Observer
import javax.inject.Inject

class AppointmentDataSource @Inject constructor() : IRemoteDataSource {
    /**
     * 获取当前老师的排课列表
     */
    fun getTeacherLesson(teacherId: String, observer: Observer<String>) {
        val map = hashMapOf<String, String>()
        map["teacherId"] = teacherId
        // The teacher id travels as the only query parameter of this GET request.
        RetrofitClient.getInstance().get("/simsLesson/queryTeacherAppointLessonDict", map, observer)

    }

    /***
     * 　确定或取消老师预选
     *
     */
    fun confirmTeacher(params: HashMap<String, Any>, observer: Observer<String>) {
        RetrofitClient.getInstance().postJsonObj(
            "/simsReserve/reservePortalMatchOrConfirm",
            params,
            observer
        )
    }

}
