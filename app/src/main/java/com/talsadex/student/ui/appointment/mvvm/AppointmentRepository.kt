/*
 * Turns the screen's lesson selection into the request body for the confirm call and otherwise
 * passes calls straight to the data source. Each lesson map key carries the date before a '|'
 * character, and each value supplies the appointment time and whether the slot has a link.
 */
package com.talsadex.student.ui.appointment.mvvm

import com.talsadex.baselib.repository.BaseRepositoryRemote
import com.talsadex.student.entity.teacher.LessonSelectEntity
import com.talsadex.student.entity.teacher.SimsLessonAppointItemResponseDto
import io.reactivex.Observer
import javax.inject.Inject

class AppointmentRepository @Inject constructor(val dataSource: AppointmentDataSource) :
    BaseRepositoryRemote<AppointmentDataSource>(
        dataSource
    ) {
    fun getTeacherLesson(teacherId: String, observer: Observer<String>) {
        dataSource.getTeacherLesson(teacherId, observer)
    }

    /***
     * 　确定或取消老师预选
     *
     */
    fun confirmTeacher(
        confirm: String, studentId: String, teacherId: String,
        lessonMap: Map<String, SimsLessonAppointItemResponseDto>,
        observer: Observer<String>
    ) {
        val hashMap = hashMapOf<String, Any>()
        hashMap["confirm"] = confirm
        hashMap["studentId"] = studentId
        hashMap["teacherId"] = teacherId
        val simsLessonAppointItemRequestDtoList = mutableListOf<LessonSelectEntity>()
        if (lessonMap.isNotEmpty()) {
            for ((key, value) in lessonMap) {
                // Keeps only the date part of the key: a key "d|x" gives "d". A key without '|' is
                // kept whole, because substringBefore returns the full string when the delimiter
                // is missing.
                val curDate = key.substringBefore("|")

                // Linked slots are sent as "1" and the rest as "0.5". An empty map still sends the
                // field, as an empty list.
                simsLessonAppointItemRequestDtoList.add(
                    LessonSelectEntity(
                        value.appointTime, curDate, if (value.hasLink) {
                            "1"
                        } else {
                            "0.5"
                        }, studentId
                    )
                )
            }
        }
        hashMap["simsLessonAppointItemRequestDtoList"] = simsLessonAppointItemRequestDtoList
        remoteDataSource.confirmTeacher(
            hashMap, observer
        )
    }
}
