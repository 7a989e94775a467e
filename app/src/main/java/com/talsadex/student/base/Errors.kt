/*
 * Sealed Throwable errors: a network error with code and description, plus three singleton cases.
 */
package com.talsadex.student.base

sealed class Errors : Throwable() {
    data class NetworkError(val code: Int = -1, val desc: String = "") : Errors()

    object EmptyInputError : Errors() {}
    object EmptyResultsError : Errors() {}

    object SingleError : Errors()
}
