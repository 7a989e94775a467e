/*
 * Holds one snapshot of the appointment request for the view. isFinal records whether the request
 * was a confirmation ("1"), and initial() gives the idle state before any call.
 */
package com.talsadex.student.ui.appointment.mvvm

import com.talsadex.student.entity.teacher.ApplyEntity

data class AppointmentState(
    val isLoad: Boolean,
    val errorMsg: String?,
    val isLogout: Boolean,
    val throwable: Throwable?,
    val result: ApplyEntity?,
    val isFinal: Boolean
) {
    companion object {
        fun initial(): AppointmentState {
            return AppointmentState(
                isLoad = false, errorMsg = null, isLogout = false,
                result = null, throwable = null, isFinal = false
            )
        }
    }
}
