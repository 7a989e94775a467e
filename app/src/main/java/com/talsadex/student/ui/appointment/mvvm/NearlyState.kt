/*
 * Holds one snapshot of the teacher-lesson query for the view, with loading, logout, error or
 * lesson fields filled in by the view model according to the outcome. initial() is the idle
 * starting state.
 */
package com.talsadex.student.ui.appointment.mvvm

import com.talsadex.student.entity.teacher.NearlyEntity

data class NearlyState(
    val isLoading: Boolean,
    val errorMsg: String?,
    val throwable: Throwable?,
    val successMsg: String?,
    val isLogOut: Boolean,
    val nearlyEntity: NearlyEntity?
) {
    companion object {
        fun initial(): NearlyState {
            return NearlyState(
                isLoading = false,
                errorMsg = null,
                nearlyEntity = null,
                isLogOut = false,
                successMsg = null,
                throwable = null
            )
        }
    }
}
