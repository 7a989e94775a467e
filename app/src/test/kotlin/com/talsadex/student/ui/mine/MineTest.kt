/*
 * Checks the mine tab for two kinds of student against the test server: the header values, the
 * contact dialogs and the calls they place, the microphone check, the tutorial and feedback
 * screens, and the switch to the auxiliary device. mine() signs in with a phone and opens 我的;
 * calls() reads the tel: URIs of the ACTION_CALL intents the driver recorded. Calls wait on a
 * CALL_PHONE request answered by driver.allow, so tests check the calls both before and after that
 * answer.
 */
package com.talsadex.student.ui.mine

import android.Manifest
import android.content.Intent
import android.os.Environment
import com.talsadex.student.AppDriver
import com.talsadex.student.TestServer
import com.talsadex.student.ui.device.DeviceMainActivity
import com.talsadex.student.ui.video.SimpleVideoActivity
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
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The mine tab: the header, the contacts and their calls, the checks, the switch to the auxiliary device. */
@RunWith(RobolectricTestRunner::class)
class MineTest {
    @get:Rule
    val server = TestServer()

    private fun mine(phone: String = "13800000001"): AppDriver {
        server.signIn(phone)
        return server.driver().launch().tap("我的")
    }

    private fun calls(driver: AppDriver) = driver.external.filter { it.action == Intent.ACTION_CALL }.map { it.dataString }

    @Test
    fun headerShowsThePremiumStudent() {
        val driver = mine()
        // The default phone belongs to the premium student, whose header shows the head teacher
        // and the premium lessons entry.
        assertEquals(listOf("Tom", "20", "120", "36.5", "班主任"),
            listOf("tv_nickname", "tv_lesson_time", "tv_point", "tv_play_time", "tv_pay_status2").map { driver.text(it) })
        assertTrue(driver.has("ll_my_main"))
        assertFalse(driver.has("ll_pay_status"))
    }

    @Test
    fun aFailedProfileRequestShowsItsError() {
        server.signIn()
        val driver = server.driver().launch()
        // The server stops after launch, so the profile request made on opening 我的 fails and its
        // connection error is shown.
        server.server.stop()
        assertTrue(driver.tap("我的").texts().any { it.startsWith("Failed to connect") })
    }

    @Test
    fun theHeadTeacherIsCalledAfterTheCallPermission() {
        val driver = mine().tap("ll_pay_status2")
        assertEquals("班主任：13900000012", driver.text("tv_dialog_subtitle"))
        driver.tap("tv_dialog_subtitle")
        // No call is placed before the permission is granted.
        assertTrue(calls(driver).isEmpty())
        driver.allow()
        assertEquals(listOf("tel:13900000012"), calls(driver))
    }

    @Test
    fun aCallPermissionGrantedInANewProcessPlacesNoCall() {
        val driver = mine().tap("ll_pay_status2").tap("tv_dialog_subtitle")
        // the process was recreated while the permission dialog showed: the number kept for the call is gone
        Class.forName("com.talsadex.student.ui.mine.MineFragmentPermissionsDispatcher").getDeclaredField("pendingPhone")
            .apply { isAccessible = true }.set(null, null)
        driver.allow()
        assertTrue(calls(driver).isEmpty())
    }

    @Test
    fun anOrdinaryStudentsConsultantIsAskedForAgainAfterADenial() {
        // 13800000002 is an ordinary student, shown the consultant entry and not the premium
        // lessons.
        val driver = mine("13800000002")
        assertFalse(driver.has("ll_my_main"))
        driver.tap("ll_pay_status").tap("tv_dialog_subtitle").allow(false)
        assertEquals("您已拒绝我们获取电话权限", ShadowToast.getTextOfLatestToast())
        // denied once, not for good: the next tap asks again
        shadowOf(driver.top.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, true)
        // The recorded intents are cleared so calls() sees only the call made after the second
        // request.
        driver.external.clear()
        driver.tap("ll_pay_status").tap("tv_dialog_subtitle").allow()
        assertEquals(listOf("tel:13900000011"), calls(driver))
    }

    @Test
    fun theComplaintLineCallsItsNumber() {
        // The permission is granted up front, so tapping the number calls it directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE)
        val driver = mine().tap("ll_complaint").tap("13900000000")
        assertEquals(listOf("tel:13900000000"), calls(driver))
    }

    @Test
    fun theMicrophoneCheckRecordsPlaysBackAndAsksWhetherItWasHeard() {
        // Every media the player opens reports a 1000 ms duration and no preparation delay, so the
        // playback fits inside advance(1000).
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        val driver = mine().tap("ll_device").tap("ll_voice").allow()
        assertEquals("话筒检测", driver.text("tv_check_title"))
        // The first btn_record tap starts a 1 s recording and the second stops it, moving to the
        // speaker check; cancelling it counts as not heard.
        driver.tap("btn_record").advance(1000).tap("btn_record")
        assertEquals("扬声器检测", driver.text("tv_check_title"))
        driver.tap("btn_cancel")
        assertEquals("检测失败", driver.text("tv_check_title"))
        // From the failure, btn_confirm starts again; a new recording confirmed as heard gives
        // success, and btn_record then closes the dialog.
        driver.tap("btn_confirm").tap("btn_record").advance(1000).tap("btn_record").tap("btn_confirm")
        assertEquals("检测成功", driver.text("tv_check_title"))
        driver.tap("btn_record")
        assertFalse(driver.has("tv_check_title"))
    }

    @Test
    fun closingTheMicrophoneCheckWhileRecordingStopsTheRecorder() {
        val driver = mine().tap("ll_device").tap("ll_voice").allow().tap("btn_record").advance(1000).back()
        assertFalse(driver.has("tv_check_title"))
        // the recording ends with the dialog: its file is written, and no closed dialog plays it
        assertEquals(1, File(Environment.getExternalStorageDirectory(), "Record").list()?.size)
        assertEquals(null, ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun tutorialsAndFeedbackOpenTheirScreens() {
        val driver = mine().tap("ll_how_lesson")
        assertEquals("https://media.example/prod/simsVideo/rhsk.mov", (driver.top as SimpleVideoActivity).intent.getStringExtra("url"))
        driver.back().tap("ll_feedback")
        assertTrue(driver.top is AgentWebViewActivity)
        assertEquals("反馈意见", driver.top.intent.getStringExtra("title"))
    }

    @Test
    fun theAccountSwitchesToTheAuxiliaryDeviceFromMine() {
        val driver = mine().tap("ll_switch")
        assertSwitched(driver)
    }

    @Test
    fun theAccountSwitchesToTheAuxiliaryDeviceFromSettings() {
        val driver = mine().tap("ll_setting").tap("rl_device_lens")
        assertSwitched(driver)
    }

    /**
     * After a switch the app shows the device screen, the normal tokens are gone, the stored token
     * is a device token for student 1001, and device_model is 2.
     */
    private fun assertSwitched(driver: AppDriver) {
        assertTrue(driver.top is DeviceMainActivity)
        val store = server.server.store
        assertTrue(store.tokens.isEmpty())
        assertEquals("1001", store.deviceTokens[MMKV.defaultMMKV().decodeString("user_token")])
        assertEquals(2, MMKV.defaultMMKV().decodeInt("device_model"))
    }
}
