/*
 * Drives the app's own HTTP client against the per-test stub server from the TestServer rule. The
 * tests cover a login, a guarded call made with the token that login returns, a refused password,
 * and a call with no token. Every request goes through call, which posts and then pumps the main
 * looper until the observer has filled in the reply. So whatever token is written to MMKV before a
 * call is the one that call sends.
 */
package com.talsadex.student.net

import com.google.gson.reflect.TypeToken
import com.talsadex.student.TestServer
import com.talsadex.student.entity.BaseEntity
import com.talsadex.student.entity.user.UserInfo
import com.talsadex.student.waitUntil
import com.tencent.mmkv.MMKV
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RetrofitClientTest {
    @get:Rule
    val server = TestServer()

    /**
     * Both outcomes end in reply being set. A failure stores the throwable's text rather than
     * leaving reply null, so the wait below returns either way instead of running into its
     * timeout.
     */
    private fun call(path: String, params: Map<String, String>): BaseEntity<UserInfo> {
        var reply: String? = null
        RetrofitClient.getInstance().post(path, params, object : StringObserver() {
            override fun onSuccess(data: String) {
                reply = data
            }

            override fun onFail(throwable: Throwable) {
                reply = throwable.toString()
            }
        })
        // The observer's callbacks are delivered on the main looper, so the wait has to pump it;
        // waitUntil gives up after its default 10 s.
        waitUntil { reply != null }
        return Gson().fromJson(reply, object : TypeToken<BaseEntity<UserInfo>>() {}.type)
    }

    @Test
    fun loginGivesTokenAndTheTokenOpensGuardedPaths() {
        val login = call("/simsAuthStudent/loginByInfo", mapOf("mobilePhone" to "13800000001", "password" to "123456"))
        assertTrue(login.isSuccessful)
        assertEquals("Tom", login.result.engName)
        MMKV.defaultMMKV().encode("user_token", login.result.token)
        val info = call("/simsStudent/studentInfo", mapOf())
        assertTrue(info.isSuccessful)
        assertEquals("13800000001", info.result.mobilePhone)
    }

    @Test
    fun wrongPasswordIsRefusedWithTheServersMessage() {
        val login = call("/simsAuthStudent/loginByInfo", mapOf("mobilePhone" to "13800000001", "password" to "000000"))
        assertFalse(login.isSuccessful)
        assertFalse(login.isLogOut)
        assertEquals("密码错误", login.message)
    }

    @Test
    fun callWithoutTokenGetsLoggedOutCode() {
        // The token is set to empty rather than left unset, so a token from an earlier write in
        // the same process cannot be sent.
        MMKV.defaultMMKV().encode("user_token", "")
        val info = call("/simsStudent/studentInfo", mapOf())
        assertTrue(info.isLogOut)
    }
}
