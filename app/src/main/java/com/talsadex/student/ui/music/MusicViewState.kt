/*
 * Holds an immutable snapshot of one music request that the view model posts and the UI renders: a
 * loading flag, an error message and its cause, a logout flag and the loaded book. initial()
 * returns the idle state, with both flags false and every value null.
 */
package com.talsadex.student.ui.music

import com.talsadex.student.entity.classtable.music.MusicBookEntity

data class MusicViewState(
    val isLoading: Boolean,
    val errorMsg: String?,
    val throwable: Throwable?,
    val isLogOut: Boolean,
    val bookEntity: MusicBookEntity?
) {
    /**
     * Compares all five fields. The throwable comparison uses Throwable's identity equality, so
     * two failures with the same message but different exception objects are unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MusicViewState

        if (isLoading != other.isLoading) return false
        if (errorMsg != other.errorMsg) return false
        if (throwable != other.throwable) return false
        if (isLogOut != other.isLogOut) return false
        if (bookEntity != other.bookEntity) return false

        return true
    }

    /**
     * Combines the same five fields as equals, using the multiplier 31. Null fields count as 0,
     * which keeps the hash consistent with equals.
     */
    override fun hashCode(): Int {
        var result = isLoading.hashCode()
        result = 31 * result + (errorMsg?.hashCode() ?: 0)
        result = 31 * result + (throwable?.hashCode() ?: 0)
        result = 31 * result + isLogOut.hashCode()
        result = 31 * result + (bookEntity?.hashCode() ?: 0)
        return result
    }

    companion object {
        fun initial(): MusicViewState {
            return MusicViewState(
                isLoading = false,
                errorMsg = null,
                throwable = null,
                isLogOut = false,
                bookEntity = null
            )
        }
    }
}
