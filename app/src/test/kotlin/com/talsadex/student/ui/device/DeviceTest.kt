/*
 * Tests the app in device mode 2. Each test signs in as the auxiliary device through TestServer,
 * launches to the device home, and checks the screens, the TRTC room and the IM group. The IM
 * manager and the TRTC shared instance are process-wide, so @Before clears both and each test
 * starts with no login, group or room. A second IM member from teacherInClass plays the teacher:
 * it owns the lesson's group, lists its members and sends the message that ends the class. Lesson
 * timing is changed by editing the store's start field, and the screen sees the change on its next
 * refresh.
 */
package com.talsadex.student.ui.device

import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import com.blankj.utilcode.util.ServiceUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.talsadex.student.AppDriver
import com.talsadex.student.TestServer
import com.talsadex.student.trtc.CallService
import com.talsadex.student.ui.MainActivity
import com.talsadex.student.ui.login.LoginActivity
import com.talsadex.student.waitUntil
import com.tencent.imsdk.v2.V2TIMGroupInfo
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.mmkv.MMKV
import com.tencent.trtc.TRTCCloud
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration
import java.time.LocalDateTime
import java.time.temporal.ChronoUnit

/** The auxiliary device's jobs: its home, joining a lesson as the camera, the camera test, switching back, logging out, the calling service. */
@RunWith(RobolectricTestRunner::class)
class DeviceTest {
    @get:Rule
    val server = TestServer()

    private val mmkv get() = MMKV.defaultMMKV()

    /**
     * Without this, a login or room left by an earlier test in the same process would carry into
     * the next one.
     */
    @Before
    fun forgetIm() {
        V2TIMManager.reset()
        TRTCCloud.destroySharedInstance()
    }

    private fun deviceHome(): AppDriver {
        server.signIn(deviceModel = 2)
        val driver = server.driver().launch()
        // the window manager tells the shown chronometer that its window is visible (Robolectric's session does not): it runs
        driver.find("tv_tip_content").dispatchWindowVisibilityChanged(View.VISIBLE)
        return driver.settle()
    }

    private fun lesson(id: String) = server.server.store.find("lessons", "id", id)!!

    /** The teacher of lesson 3006, in its IM group. */
    private fun teacherInClass(): V2TIMManager {
        // A member separate from the app's own login, signed in as teacher 2001. It creates group
        // 703006, the same number as the room id the device joins for lesson 3006.
        val teacher = V2TIMManager.createOtherMember()
        teacher.login("2001", "sig_2001", null)
        teacher.ownGroupManager.createGroup(V2TIMGroupInfo().apply { groupID = "703006" }, null, object : V2TIMValueCallback<String> {
            override fun onSuccess(t: String) {}
            override fun onError(code: Int, desc: String) {}
        })
        return teacher
    }

    /**
     * Asks for the group's member list through the teacher and pumps the main looper until the
     * callback sets users. If the error callback runs instead, users stays null and the wait times
     * out.
     */
    private fun members(teacher: V2TIMManager): List<String> {
        var users: List<String>? = null
        teacher.ownGroupManager.getGroupMemberList("703006", 0, 0, object : V2TIMValueCallback<V2TIMGroupMemberInfoResult> {
            override fun onSuccess(t: V2TIMGroupMemberInfoResult) {
                users = t.memberInfoList.map { it.userID }
            }

            override fun onError(code: Int, desc: String) {}
        })
        waitUntil { users != null }
        return users!!
    }

    @Test
    fun deviceHomeShowsTheElapsedTimeTheCountdownOrNoLesson() {
        val driver = deviceHome()
        // Starts the pull-to-refresh in code and gives the reload 1 s.
        fun refresh() {
            (driver.find("refreshLayout") as SmartRefreshLayout).autoRefresh()
            driver.advance(1000)
        }
        assertEquals("上课中", driver.text("tv_tip_content_small"))
        // The lesson in class shows its elapsed time as an under-an-hour HH:MM:SS.
        assertTrue(driver.text("tv_tip_content"), driver.text("tv_tip_content").matches(Regex("00:\\d\\d:\\d\\d")))
        // the lesson in class ends while the screen is open: the next one's countdown, and joining waits for it
        val end = LocalDateTime.now().plusSeconds(4).truncatedTo(ChronoUnit.SECONDS)
        val start = end.minusMinutes(50)
        lesson("3006").addProperty("start", "${ChronoUnit.DAYS.between(server.server.store.started.toLocalDate(), start.toLocalDate())} ${start.toLocalTime()}")
        refresh()
        assertEquals("上课中", driver.text("tv_tip_content_small"))
        // The end is compared against the real clock, so the test sleeps until 200 ms past it
        // before letting the screen update.
        Thread.sleep(maxOf(0, Duration.between(LocalDateTime.now(), end).toMillis()) + 200)
        driver.advance(1000)
        // Lesson 3006 is over, so the screen counts down to the next lesson, and joining is
        // refused because that lesson has not started.
        assertEquals("后开始上课", driver.text("tv_tip_content_small"))
        driver.tap("btn_join")
        assertTrue(driver.texts().contains("课程开始后才可以加入辅助镜头"))
        assertTrue(driver.top is DeviceMainActivity)
        // With a numeric start of 60 the countdown reads under an hour. Moving both lessons to 420
        // and 480 leaves no lesson to wait for.
        lesson("3006").addProperty("start", 60)
        refresh()
        assertEquals("后开始上课", driver.text("tv_tip_content_small"))
        assertTrue(driver.text("tv_tip_content").matches(Regex("00:[0-5]\\d:\\d\\d")))
        lesson("3006").addProperty("start", 420)
        lesson("3007").addProperty("start", 480)
        refresh()
        assertEquals("暂无待上课程\n无法接入辅助镜头", driver.text("tv_tip_content"))
    }

    @Test
    fun joinTheLessonAsTheAuxiliaryCameraUntilTheTeacherEndsTheClass() {
        val teacher = teacherInClass()
        val driver = deviceHome().tap("btn_join")
        val trtc = TRTCCloud.sharedInstance(driver.top)
        // The device enters the room under its own user id, foot_1001, with the rear camera, muted
        // audio and a local view. It also joins the teacher's group.
        assertEquals(703006, trtc.roomParams.roomId)
        assertEquals("foot_1001", trtc.roomParams.userId)
        assertNotNull(trtc.localView)
        assertFalse(trtc.isFrontCamera)
        assertTrue(trtc.isLocalAudioMuted)
        assertTrue(members(teacher).contains("foot_1001"))
        driver.tap("iv_change")
        assertTrue(trtc.isFrontCamera)
        // This group text from the teacher ends the class. The notice shows, and after 1.5 s the
        // device has left the room (roomParams null) and the group, and is back on the device
        // home.
        teacher.sendGroupTextMessage("120001", "703006", 0, null)
        assertTrue(driver.settle().texts().contains("下课啦"))
        driver.advance(1500)
        assertTrue(driver.top is DeviceMainActivity)
        assertNull(trtc.roomParams)
        assertFalse(members(teacher).contains("foot_1001"))
    }

    @Test
    fun quitLeavesTheGroupBeforeTheRoomAndJoiningWaitsForTheStart() {
        val teacher = teacherInClass()
        val driver = deviceHome().tap("btn_join").tap("tv_quite")
        val trtc = TRTCCloud.sharedInstance(driver.top)
        // The room is still set right after the tap, so leaving happens later; moving the start to
        // 60 meanwhile makes the lesson not yet begun, so rejoining is refused.
        assertNotNull(trtc.roomParams)
        lesson("3006").addProperty("start", 60)
        driver.advance(1500)
        assertTrue(driver.top is DeviceMainActivity)
        assertNull(trtc.roomParams)
        assertFalse(members(teacher).contains("foot_1001"))
        driver.tap("btn_join")
        assertTrue(driver.texts().contains("课程开始后才可以加入辅助镜头"))
        assertTrue(driver.top is DeviceMainActivity)
    }

    @Test
    fun cameraTestAfterThePermissionsShowsOnlyTheLocalPreview() {
        val driver = deviceHome().tap("ll_check_camera")
        val request = shadowOf(driver.top).lastRequestedPermission
        // Audio and camera are asked for together. One denial keeps the device home on top; a
        // second result with both granted (0 is PERMISSION_GRANTED) opens FootClassActivity.
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA), request.requestedPermissions.toList())
        val denied = intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED)
        driver.top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied)
        assertTrue(driver.settle().top is DeviceMainActivity)
        driver.top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(0, 0))
        assertTrue(driver.settle().top is FootClassActivity)
        val trtc = TRTCCloud.sharedInstance(driver.top)
        assertEquals("关闭调试", driver.text("tv_quite"))
        // The test preview has a local view but no room. Closing it clears the view.
        assertNotNull(trtc.localView)
        assertNull(trtc.roomParams)
        driver.tap("tv_quite")
        assertTrue(driver.top is DeviceMainActivity)
        assertNull(trtc.localView)
    }

    @Test
    fun switchBackToTheMainDevice() {
        val driver = deviceHome().tap("rl_pop").tap("tv_host_device")
        assertTrue(driver.top is MainActivity)
        // Switching back stores device_model 1, which routes launches to the tabs. The server
        // holds no device tokens, and the saved token now maps to student 1001.
        assertEquals(1, mmkv.decodeInt("device_model"))
        assertTrue(server.server.store.deviceTokens.isEmpty())
        assertEquals("1001", server.server.store.tokens[mmkv.decodeString("user_token")])
    }

    @Test
    fun logOutOfDeviceModeAfterConfirming() {
        val driver = deviceHome().tap("rl_pop").tap("tv_exit_device").tap("是")
        assertTrue(driver.top is LoginActivity)
        // Confirming the dialog empties the saved token and the server's device tokens, and ends
        // on login.
        assertEquals("", mmkv.decodeString("user_token"))
        assertTrue(server.server.store.deviceTokens.isEmpty())
    }

    @Test
    fun theCallingServiceRunsWhileTheDeviceScreenIsOpenLoggedInAsTheDevice() {
        val driver = deviceHome()
        // CallService runs while the device screen is open, with the IM logged in, and stops once
        // back closes the screen.
        assertTrue(ServiceUtils.isServiceRunning(CallService::class.java))
        assertEquals(V2TIMManager.V2TIM_STATUS_LOGINED, V2TIMManager.getInstance().loginStatus)
        driver.back()
        assertFalse(ServiceUtils.isServiceRunning(CallService::class.java))
    }

    @Test
    fun theCallingComponentReportsAFailedLoginToTheServicesDelegate() {
        val user = server.signIn(deviceModel = 2)
        // An empty deviceSimsId in the saved user makes the calling component's login fail. The
        // only outcome checked is its log line in Robolectric's captured logs.
        user.simsDevice = user.simsDevice!!.copy(deviceSimsId = "")
        mmkv.encode("user_info", user)
        server.driver().launch()
        assertTrue(ShadowLog.getLogs().any { it.msg.contains("onError发生错误userID is empty") })
    }
}
