package com.talsadex.student.ui.login

import com.talsadex.student.entity.user.UserInfo

data class LoginViewState(
	val isLoading: Boolean,
	val throwable: Throwable?,
	val message: String?,
	val userInfo: UserInfo?
) {
	
	companion object {
		/**
		 * Starting state: not loading, with no error, message or user yet.
		 */
		fun initial(): LoginViewState = LoginViewState(
			isLoading = false,
			throwable = null,
			message = null,
			userInfo = null
		)
	}
}
