/*
 * Checks the account screens end to end against the test server: the first-run guide, registration
 * with an SMS code, login in normal and device mode, the forced-update dialog and the reply to a
 * logged-out token. State passes through MMKV keys (isFirst, user_token, user_mobile,
 * device_model) and through the server's store, whose tokens, deviceTokens, smsCodes and
 * appVersions records the tests edit or read. loginScreen writes isFirst as false before
 * launching, so the guide is skipped.
 */
package com.talsadex.student.ui.login

import android.content.Intent
import android.widget.VideoView
import com.google.android.material.button.MaterialButton
import com.talsadex.student.R
import com.talsadex.student.TestServer
import com.talsadex.student.ui.MainActivity
import com.talsadex.student.ui.device.DeviceMainActivity
import com.talsadex.student.ui.register.RegisterActivity
import com.talsadex.student.ui.guide.GuideActivity
import com.talsadex.student.ui.webview.AgentWebViewActivity
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVideoView

/** The account jobs: the guide, register, log in, the forced update and the logged-out reply. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    @get:Rule
    val server = TestServer()

    /**
     * A getter, so each use reads the current default MMKV instance.
     */
    private val mmkv get() = MMKV.defaultMMKV()

    private fun loginScreen() = server.driver().also { mmkv.encode("isFirst", false) }.launch()

    @Test
    fun guideLoopsItsVideoShowsOnceAndLeadsToLogin() {
        val driver = server.driver().launch()
        val video = shadowOf(driver.find("video_view") as VideoView)
        // Preparing starts playback; after a pause, completion starts it again, so the video
        // loops.
        video.onPreparedListener.onPrepared(null)
        assertEquals(ShadowVideoView.START, video.currentVideoState)
        (driver.find("video_view") as VideoView).pause()
        video.onCompletionListener.onCompletion(null)
        assertEquals(ShadowVideoView.START, video.currentVideoState)
        assertTrue(driver.tap("tv_next").top is LoginActivity)
        // A second launch goes straight to login, so the guide shows only once.
        assertTrue(server.driver().launch().top is LoginActivity)
    }

    @Test
    fun registerWithTheSmsCode() {
        val driver = loginScreen().tap("btn_register").type("et_account", "13800000009").tap("tv_send_identify")
        // The countdown reads 59s right after the code is sent.
        assertEquals("59s", driver.text("tv_send_identify"))
        driver.tap("tv_user_note")
        assertTrue(driver.top is AgentWebViewActivity)
        // The user note opens the student protocol page in the web screen.
        assertTrue(driver.top.intent.getStringExtra("url")!!.endsWith("/simsPage/studentProtocol"))
        // Types the code the store kept for this phone, so the registration check passes.
        driver.back().type("et_identify", server.server.store.smsCodes["13800000009"]!!)
            .type("et_nickname", "Amy").tap("cb_agree").tap("btn_register")
        assertTrue(driver.top is LoginActivity)
        assertEquals("Amy", server.server.store.find("students", "mobilePhone", "13800000009")!!.get("engName").asString)
    }

    @Test
    fun registerRefusesBadPhonesBeforeAnyRequestAndShowsTheServersMessage() {
        // An empty phone gives input_your_account and a 7-digit one gives input_right_account;
        // neither sends a request, so smsCodes stays empty.
        val driver = loginScreen().tap("btn_register").tap("tv_send_identify")
        assertTrue(driver.texts().contains(driver.top.getString(R.string.input_your_account)))
        driver.type("et_account", "1380000").tap("tv_send_identify")
        assertTrue(driver.texts().contains(driver.top.getString(R.string.input_right_account)))
        assertTrue(server.server.store.smsCodes.isEmpty())
        driver.type("et_account", "13800000001").tap("tv_send_identify").type("et_nickname", "Tom").tap("cb_agree")
            .type("et_identify", "x").tap("btn_register")
        assertTrue(driver.texts().contains("验证码错误"))
        // The right code still fails, because 13800000001 is already a registered student.
        driver.type("et_identify", server.server.store.smsCodes["13800000001"]!!).tap("btn_register")
        assertTrue(driver.texts().contains("该手机号已注册"))
        assertTrue(driver.top is RegisterActivity)
    }

    @Test
    fun loginOpensTheTabsAndTheNextStartSkipsLogin() {
        val driver = loginScreen().type("et_account", "13800000001").type("et_password", "123456").tap("btn_login")
        assertTrue(driver.top is MainActivity)
        assertEquals("13800000001", mmkv.decodeString("user_mobile"))
        // The stored token is one the server maps to student 1001.
        assertEquals("1001", server.server.store.tokens[mmkv.decodeString("user_token")])
        // A fresh launch with that token skips login.
        assertTrue(server.driver().launch().top is MainActivity)
    }

    @Test
    fun loginNeedsElevenDigitsAndAPasswordAndShowsAWrongPassword() {
        val driver = loginScreen()
        val button = driver.find("btn_login") as MaterialButton
        assertFalse(button.isEnabled)
        driver.type("et_account", "1380000000").type("et_password", "000000")
        // Ten digits keep the button disabled even with a password typed; eleven digits enable it,
        // and 000000 is then rejected by the server.
        assertFalse(button.isEnabled)
        driver.type("et_account", "13800000001").tap("btn_login")
        assertTrue(driver.texts().contains("密码错误"))
        assertTrue(driver.top is LoginActivity)
    }

    @Test
    fun loginInDeviceModeOpensTheDeviceScreenWithADeviceToken() {
        // device_model 2 sends a login to the device screen, and the token issued is kept in
        // deviceTokens.
        mmkv.encode("device_model", 2)
        val driver = loginScreen().type("et_account", "13800000001").type("et_password", "123456").tap("btn_login")
        assertTrue(driver.top is DeviceMainActivity)
        assertEquals("1001", server.server.store.deviceTokens[mmkv.decodeString("user_token")])
    }

    @Test
    fun aForcedHigherVersionShowsTheUpdateDialogWhoseButtonOpensTheDownload() {
        server.signIn()
        val record = server.server.store.array("appVersions")[0].asJsonObject
        // A forced record with versionCode 1.0.1, above the installed version, brings up the
        // dialog.
        record.addProperty("forceUpdate", 1)
        record.addProperty("versionCode", "1.0.1")
        val driver = server.driver().launch()
        assertTrue(driver.texts().containsAll(listOf("发现新版本", "修复了一些问题")))
        driver.tap("是")
        // The download opens as an external ACTION_VIEW intent, which the driver records.
        assertEquals(Intent.ACTION_VIEW, driver.external.single().action)
        assertEquals("http://127.0.0.1/download/student.apk", driver.external.single().dataString)
    }

    @Test
    fun noUpdateDialogForTheSameVersionOrAnUnforcedOne() {
        server.signIn()
        val record = server.server.store.array("appVersions")[0].asJsonObject
        // The stored record first matches the installed version, so forcing it shows nothing; a
        // higher unforced one shows nothing either.
        record.addProperty("forceUpdate", 1)
        assertFalse(server.driver().launch().texts().contains("发现新版本"))
        record.addProperty("forceUpdate", 0)
        record.addProperty("versionCode", "1.0.1")
        assertFalse(server.driver().launch().texts().contains("发现新版本"))
    }

    @Test
    fun versionPartsCompareAsNumbers() {
        server.signIn()
        val app = RuntimeEnvironment.getApplication()
        val installed = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
        val record = server.server.store.array("appVersions")[0].asJsonObject
        record.addProperty("forceUpdate", 1)
        // Each part is compared as a number: 1.10.0 is newer than 1.9.0 because 10 > 9, though as
        // text "1.10.0" sorts before "1.9.0"; in the reverse case 1.9.1 is older than 1.10.0.
        installed.versionName = "1.9.0"
        record.addProperty("versionCode", "1.10.0")
        assertTrue(server.driver().launch().texts().contains("发现新版本"))
        installed.versionName = "1.10.0"
        record.addProperty("versionCode", "1.9.1")
        assertFalse(server.driver().launch().texts().contains("发现新版本"))
    }

    @Test
    fun aLoggedOutReplySendsTheUserBackToLogin() {
        server.signIn()
        // With no server tokens, the stored token is refused; the app returns to login and leaves
        // user_token as an empty string.
        server.server.store.tokens.clear()
        assertTrue(server.driver().launch().top is LoginActivity)
        assertEquals("", mmkv.decodeString("user_token"))
    }
}
