/*
 * Pass-through used by LoginViewModel. It forwards the login arguments and observer unchanged to
 * LoginRemoteRepository, which it also hands to the BaseRepositoryRemote base.
 */
package com.talsadex.student.ui.login

import com.talsadex.baselib.repository.BaseRepositoryRemote
import io.reactivex.Observer
import javax.inject.Inject

class LoginRepository @Inject constructor(private val loginRemoteRepository: LoginRemoteRepository) :
    BaseRepositoryRemote<LoginRemoteRepository>(loginRemoteRepository) {

    fun loginAccount(loginType: Int, account: String, password: String, stringObserver: Observer<String>) {
        loginRemoteRepository.login(loginType, account, password, stringObserver)
    }
}
