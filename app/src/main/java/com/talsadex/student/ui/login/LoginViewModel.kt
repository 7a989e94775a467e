/*
 * Holds login state for LoginActivity as LiveData. It turns each login call into posted
 * LoginViewState values: a loading state first, then one carrying the message and either the user
 * info or an error. The raw JSON from the repository observer is parsed with Gson into
 * BaseEntity<UserInfo>. Because postValue is used, states can be set from the observer's thread
 * and arrive on the main thread. If two posts happen before the main thread runs, only the last
 * one is delivered.
 */
package com.talsadex.student.ui.login

import javax.inject.Inject
import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.talsadex.baselib.viewmodel.BaseViewModel
import com.talsadex.student.base.Errors
import com.talsadex.student.entity.BaseEntity
import com.talsadex.student.entity.user.UserInfo
import com.talsadex.student.net.StringObserver
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

@HiltViewModel
class LoginViewModel @Inject constructor(private val repository: LoginRepository) : BaseViewModel() {

    private val _loginState = MutableLiveData(
        LoginViewState.initial()
    )

    val stateLiveData: LiveData<LoginViewState> = _loginState

    init {//进行一点初始化操作
        _loginState.postValue(LoginViewState())
    }

    /**
     * 登陆请求
     *
     * @param loginType
     * @param account   账号
     * @param password  密码
     */
    fun login(loginType: Int, account: String, password: String) {
        _loginState.postValue(LoginViewState(isLoading = true))//显示加载Dialog

        repository.loginAccount(loginType, account, password, object : StringObserver() {
            override fun onSuccess(resultJson: String?) {
                // A null body posts nothing, so no state follows the loading one.
                if (resultJson != null) {
                    val entity: BaseEntity<UserInfo> = Gson().fromJson(
                        resultJson,
                        object : TypeToken<BaseEntity<UserInfo>?>() {}.type
                    )

                    // Codes 0 and 200 both count as success. For example, a code of 401 goes to
                    // the else branch, whose throwable makes the activity show an error tip
                    // instead of navigating.
                    val isLoginSuccess: Boolean = (entity.code == 0) or (entity.code == 200)
                    if (isLoginSuccess) {
                        _loginState.postValue(
                            LoginViewState(
                                message = entity.message,
                                userInfo = entity.result
                            )
                        )
                    } else {
                        _loginState.postValue(
                            LoginViewState(
                                message = entity.message,
                                throwable = Errors.EmptyResultsError, userInfo = null
                            )
                        )
                    }
                }
            }

            // The failure's message, which may be null, becomes the tip text. A null message means
            // the activity shows no tip.
            override fun onFail(e: Throwable?) {
                _loginState.postValue(
                    LoginViewState(message = e?.message, throwable = Errors.EmptyResultsError)
                )
            }
        })
    }
}
