/*
 * Builds a form map of mobilePhone and password and posts it through the shared RetrofitClient. It
 * uses the info-login path when loginType is 1 and the device-login path for any other value. The
 * observer gets the raw response string.
 */
package com.talsadex.student.ui.login

import com.talsadex.baselib.repository.IRemoteDataSource
import com.talsadex.student.net.RetrofitClient
import io.reactivex.Observer
import javax.inject.Inject

class LoginRemoteRepository @Inject constructor() : IRemoteDataSource {
    fun login(loginType: Int, account: String, password: String, observer: Observer<String>) {
        val map: MutableMap<String, String> = HashMap()
        map["mobilePhone"] = account
        map["password"] = password
        RetrofitClient.getInstance().post(if (loginType == 1) "/simsAuthStudent/loginByInfo" else "/simsAuthStudent/loginByDevice", map, observer)
    }
}
