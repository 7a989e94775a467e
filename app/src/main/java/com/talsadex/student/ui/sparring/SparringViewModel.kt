/*
 * Loads one sparring report by lessonId and publishes each step as a SparringViewState through
 * LiveData. A request first posts a loading state, then posts exactly one outcome: logged out,
 * success with the parsed detail, a server failure with its message, or a network failure with the
 * throwable. Judging from the calls, the constructor arguments are, in order: loading flag,
 * message, throwable, logout flag and detail. postValue lets the callbacks run on any thread, but
 * two posts before the main thread runs deliver only the later one.
 */
package com.talsadex.student.ui.sparring

import javax.inject.Inject
import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.MutableLiveData

import com.talsadex.baselib.viewmodel.BaseViewModel
import com.talsadex.student.entity.BaseEntity
import com.talsadex.student.entity.sparing.SparringDetailEntity
import com.talsadex.student.net.StringObserver
import com.blankj.utilcode.util.GsonUtils

@HiltViewModel
class SparringViewModel @Inject constructor(
    private val repo: SparringRepository
) : BaseViewModel() {
    /**
     * Starts from SparringViewState.initial(), so observers get a value before any request is
     * made.
     */
    private val _sparringState = MutableLiveData(SparringViewState.initial())
    val sparringState: MutableLiveData<SparringViewState> = _sparringState

    fun getSparringDetailInfo(lessonId: String) {
        _sparringState.postValue(SparringViewState(true, null, null, false, null))
        repo.querySparring(lessonId, object : StringObserver() {
            override fun onSuccess(resultJson: String) {
                // The envelope is parsed untyped first, so result is a generic Gson structure. It
                // is turned back into JSON and parsed again with the detail type token.
                val entity = GsonUtils.fromJson(resultJson, BaseEntity::class.java)
                // Logout is checked before success and ends the handling, so a logged-out reply
                // never carries a message or data.
                if (entity.isLogOut) {
                    _sparringState.postValue(SparringViewState(false, null, null, true, null))
                    return
                }
                if (entity.isSuccessful) {
                    val sparringDetailEntity = GsonUtils.fromJson<SparringDetailEntity>(
                        GsonUtils.toJson(entity.result),
                        SparringDetailTypeToken().type
                    )
                    _sparringState.postValue(
                        SparringViewState(
                            false, entity.message,
                            null, false, sparringDetailEntity
                        )
                    )
                } else {
                    _sparringState.postValue(
                        SparringViewState(
                            false, entity.message,
                            null, false, null
                        )
                    )
                }
            }

            override fun onFail(e: Throwable?) {
                // The failure state carries both the throwable's message and the throwable, and
                // both may be null.
                _sparringState.postValue(SparringViewState(false, e?.message, e, false, null))
            }
        })
    }
}
