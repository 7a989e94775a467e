/*
 * View state holding either a success value or a failure throwable; the companion factories return
 * the base Results type.
 */
package com.talsadex.student.base

import com.talsadex.baselib.viewstate.IViewState

sealed class Results<out T> : IViewState {
    data class Success<out T>(val data: T) : Results<T>()

    /**
     * Nothing with out variance lets Failure fit any Results<T>.
     */
    data class Failure(val error: Throwable) : Results<Nothing>()
    companion object {
        fun <T> success(result: T): Results<T> {
            return Success(result)
        }

        fun <T> failure(error: Throwable): Results<T> {
            return Failure(error)
        }
    }

}
