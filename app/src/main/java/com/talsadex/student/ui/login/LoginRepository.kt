package com.talsadex.student.ui.login

import com.talsadex.baselib.repository.BaseRepositoryRemote
import io.reactivex.Observer
import javax.inject.Inject

class LoginRepository @Inject constructor(private val loginRepository: LoginRemoteRepository) :
    BaseRepositoryRemote<LoginRemoteRepository>(loginRepository) {

    fun loginAccount(loginType: Int, account: String, password: String, stringObserver: Observer<String>) {
        loginRepository.login(loginType, account, password, stringObserver)
    }
}
