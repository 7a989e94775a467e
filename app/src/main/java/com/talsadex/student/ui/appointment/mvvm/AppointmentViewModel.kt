/*
 * Runs the two appointment requests and publishes their progress as immutable state objects
 * through LiveData for the view to observe. Each call first posts a loading state. The observer
 * then parses the response envelope with Gson and posts one outcome per response: logout, success
 * with the parsed result, a server error message, or a transport failure. Values go out through
 * postValue, so the callbacks may run off the main thread, and the view sees only the latest value
 * if several are posted before the main thread runs.
 */
package com.talsadex.student.ui.appointment.mvvm

import javax.inject.Inject
import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.talsadex.baselib.ext.KLog
import com.talsadex.baselib.viewmodel.BaseViewModel
import com.talsadex.student.entity.BaseEntity
import com.talsadex.student.entity.teacher.ApplyEntity
import com.talsadex.student.entity.teacher.NearlyEntity
import com.talsadex.student.entity.teacher.SimsLessonAppointItemResponseDto
import com.talsadex.student.net.StringObserver
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken

@HiltViewModel
class AppointmentViewModel @Inject constructor(val repo: AppointmentRepository) :
    BaseViewModel() {
    /**
     * The backing mutable holders start at the idle states, so observers get a non-null value as
     * soon as they subscribe.
     */
    private val _nearlyState: MutableLiveData<NearlyState> =
        MutableLiveData<NearlyState>(NearlyState.initial())
    private val _applyState: MutableLiveData<AppointmentState> =
        MutableLiveData<AppointmentState>(AppointmentState.initial())

    /**
     * Read-only views for the screen; only this class can post to the private holders behind them.
     */
    val nearlyLiveData: LiveData<NearlyState> = _nearlyState

    val applyLiveData: LiveData<AppointmentState> = _applyState

    /**
     * 获取当前老师的排课列表,根据日期对应
     */
    fun getTeacherNearlyLesson(teacherId: String) {
        // Loading is posted before the request so the view can show progress at once.
        _nearlyState.postValue(loadingNearlyState())
        repo.getTeacherLesson(teacherId, object : StringObserver() {
            override fun onSuccess(resultJson: String) {
                val data = GsonUtils.fromJson(
                    resultJson,
                    BaseEntity::class.java
                )
                // Logout is checked before success, so a logged-out response never reaches the
                // parsing branch.
                if (data.isLogOut) {
                    _nearlyState.postValue(logoutState())
                    return
                }
                if (data.isSuccessful) {
                    // The result is serialized back to JSON and parsed into NearlyEntity,
                    // converting whatever form BaseEntity holds it in into the typed entity.
                    val nearlyEntity =
                        GsonUtils.fromJson<NearlyEntity>(
                            GsonUtils.toJson(data.result),
                            object : TypeToken<NearlyEntity>() {}.type
                        )
                    _nearlyState.postValue(lessonState(nearlyEntity))
                } else {
                    _nearlyState.postValue(errorMsgState(data.message))
                }
            }

            // A transport failure keeps both the throwable and its message, so the view can show
            // either.
            override fun onFail(e: Throwable?) {
                _nearlyState.postValue(throwableState(e))
            }
        })
    }

    /***
     * 预约老师
     */
    fun appointmentTeacher(
        confirm: String, studentId: String,
        teacherId: String,
        lessonMap: Map<String, SimsLessonAppointItemResponseDto>
    ) {
        // isFinal is true only when confirm is exactly "1". Every state posted for this request
        // repeats it, so the view knows which action the outcome belongs to.
        _applyState.postValue(
            AppointmentState(
                isLoad = true, result = null,
                isLogout = false, errorMsg = null, throwable = null,
                isFinal = confirm == "1"
            )
        )
        // The repository builds the request body from lessonMap, and this callback posts one final
        // state per response.
        repo.confirmTeacher(confirm, studentId, teacherId, lessonMap, object : StringObserver() {
            override fun onSuccess(resultJson: String) {
                val data = GsonUtils.fromJson(
                    resultJson,
                    BaseEntity::class.java
                )
                if (data.isLogOut) {
                    _applyState.postValue(
                        AppointmentState(
                            isLoad = false,
                            result = null,
                            isFinal = (confirm == "1"),
                            throwable = null,
                            errorMsg = null,
                            isLogout = true,
                        )
                    )
                    return
                }
                if (data.isSuccessful) {
                    // This is the same round trip through JSON as for lessons, here producing an
                    // ApplyEntity.
                    val nearlyEntity =
                        GsonUtils.fromJson<ApplyEntity>(
                            GsonUtils.toJson(data.result),
                            object : TypeToken<ApplyEntity>() {}.type
                        )
                    _applyState.postValue(
                        AppointmentState(
                            isLoad = false,
                            result = nearlyEntity,
                            isFinal = (confirm == "1"), errorMsg = null,
                            isLogout = false,
                            throwable = null,
                        )
                    )
                } else {
                    _applyState.postValue(
                        AppointmentState(
                            isLoad = false,
                            result = null,
                            isFinal = (confirm == "1"),
                            isLogout = false,
                            throwable = null,
                            errorMsg = data.message,
                        )
                    )
                }
                // Logs the raw response for both success and server-error replies; the logout
                // branch returns before reaching this line.
                KLog.e("返回的数据" + resultJson)
            }

            // errorMsg is null when there is no throwable or the throwable has no message.
            override fun onFail(e: Throwable?) {
                _applyState.postValue(
                    AppointmentState(
                        isLoad = false, result = null, isLogout = false,
                        isFinal = (confirm == "1"),
                        throwable = e, errorMsg = e?.message,
                    )
                )
            }
        })
    }


    /**
     * The builders below produce one NearlyState per outcome. Every field is set explicitly, so no
     * stale data from a previous state carries over.
     */
    private fun loadingNearlyState(): NearlyState {
        return NearlyState(
            isLoading = true,
            errorMsg = null,
            nearlyEntity = null,
            isLogOut = false,
            successMsg = null,
            throwable = null
        )
    }

    /**
     * Used for transport failures; errorMsg mirrors the throwable's message.
     */
    private fun throwableState(e: Throwable?): NearlyState {
        return NearlyState(
            isLoading = false,
            errorMsg = e?.message,
            nearlyEntity = null,
            isLogOut = false,
            successMsg = null,
            throwable = e
        )
    }

    private fun errorMsgState(errorMsg: String?): NearlyState {
        return NearlyState(
            isLoading = false,
            errorMsg = errorMsg,
            nearlyEntity = null,
            isLogOut = false,
            successMsg = null,
            throwable = null
        )
    }

    private fun logoutState(): NearlyState {
        return NearlyState(
            isLoading = false,
            errorMsg = null,
            nearlyEntity = null,
            isLogOut = true,
            successMsg = null,
            throwable = null
        )
    }

    private fun lessonState(entity: NearlyEntity): NearlyState {
        return NearlyState(
            isLoading = false,
            errorMsg = null,
            nearlyEntity = entity,
            isLogOut = false,
            successMsg = null,
            throwable = null
        )
    }
}
