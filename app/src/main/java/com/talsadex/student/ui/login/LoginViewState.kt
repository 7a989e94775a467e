/*
 * Immutable login screen state: a loading flag, an optional error and message, and the signed-in
 * user's info.
 */
package com.talsadex.student.ui.login

import com.talsadex.student.entity.user.UserInfo

data class LoginViewState(
	val isLoading: Boolean = false,
	val throwable: Throwable? = null,
	val message: String? = null,
	val userInfo: UserInfo? = null
) {
	
	companion object {
		/**
		 * Gives the same values as the constructor defaults.
		 */
		fun initial(): LoginViewState = LoginViewState(
			isLoading = false,
			throwable = null,
			message = null,
			userInfo = null
		)
	}
}
