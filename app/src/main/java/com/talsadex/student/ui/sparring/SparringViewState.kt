/*
 * Immutable snapshot of the sparring screen's loading, error, logout and detail data; initial()
 * gives the idle state with nothing loaded.
 */
package com.talsadex.student.ui.sparring

import com.talsadex.student.entity.sparing.SparringDetailEntity

data class SparringViewState(val isLoading: Boolean, val errorMsg: String?, val throwable: Throwable?, val isLogOut: Boolean, val sparringEntity: SparringDetailEntity?) {

    companion object {
        fun initial(): SparringViewState {
            return SparringViewState(false, null, null, false, null)
        }
    }
}
