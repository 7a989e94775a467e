/*
 * Drives the student's live class screen under Robolectric against the local test server, with the
 * IM and RTC singletons reset before each test and a second IM member acting as the teacher. setUp
 * signs the student in, then has the teacher log in, create group 703006 and record every group
 * text it receives in heard, so tests can check what the screen sends. Each test enters the class
 * through enter() or the home card, then sends commands with teacherSays, taps views through the
 * AppDriver and checks the RTC room, the whiteboard, the group's members and the server's stored
 * records. members() and assertLeft read that shared state after the screen has acted.
 */
package com.talsadex.student.ui.lesson

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Parcelable
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.herewhite.sdk.domain.Appliance
import com.talsadex.student.AppDriver
import com.talsadex.student.R
import com.talsadex.student.TestServer
import com.talsadex.student.entity.classtable.PortalStudentLessonDateItemResponseDto
import com.talsadex.student.ui.sparring.NeedSparringActivity
import com.tencent.imsdk.v2.V2TIMGroupInfo
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.trtc.TRTCCloud
import me.relex.circleindicator.CircleIndicator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** The in-class room of lesson 3006 (room 703006, teacher 2001, scores 5002 and 5901: four pages). */
@RunWith(RobolectricTestRunner::class)
class InClassActivityTest {
    /**
     * JUnit only finds rules on public members, so the annotation targets the getter that Kotlin
     * generates; the rule is applied around each test.
     */
    @get:Rule
    val server = TestServer()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter rather than a stored value: setUp destroys the shared instance, so every read
     * returns the instance created after that reset.
     */
    private val trtc get() = TRTCCloud.sharedInstance(app)
    private val teacher = V2TIMManager.createOtherMember()
    /**
     * Every group text the teacher receives, in arrival order; turnsThePagesAndTellsTheTeacher
     * compares it with the codes the page arrows send.
     */
    private val heard = mutableListOf<String>()

    @Before
    fun setUp() {
        // Both singletons are reset first so no login, group or room from an earlier test is still
        // present.
        V2TIMManager.reset()
        TRTCCloud.destroySharedInstance()
        server.signIn()
        // the teacher's app: logs in, creates the class group and listens to it
        teacher.login("2001", "sig_2001", null)
        // The teacher owns group 703006, which is the roomId of the lesson passed in enter(); the
        // creation result is ignored.
        teacher.ownGroupManager.createGroup(V2TIMGroupInfo().apply { groupID = "703006" }, null, ignore())
        teacher.addSimpleMsgListener(object : V2TIMSimpleMsgListener() {
            override fun onRecvGroupTextMessage(msgID: String, groupID: String, sender: V2TIMGroupMemberInfo, text: String) {
                heard.add(text)
            }
        })
    }

    /**
     * A callback that drops both outcomes, for calls whose result no test checks.
     */
    private fun <T> ignore() = object : V2TIMValueCallback<T> {
        override fun onSuccess(t: T) {}
        override fun onError(code: Int, desc: String?) {}
    }

    /**
     * Grants or denies all four PERMISSIONS on the application's shadow; the screen's own
     * permission request still has to be answered through onRequestPermissionsResult.
     */
    private fun allow(grant: Boolean = true) = shadowOf(app).run { if (grant) grantPermissions(*PERMISSIONS) else denyPermissions(*PERMISSIONS) }

    /** Enters the class as the timetable and home do, the permissions already allowed. */
    private fun enter(): Pair<AppDriver, InClassActivity> {
        allow()
        // likePoint starts at 0, which is the base obeysTheTeachersCommands counts likes from.
        val lesson = Gson().fromJson("""{"id":"3006","roomId":"703006","teacherId":"2001","likePoint":0}""",
            PortalStudentLessonDateItemResponseDto::class.java)
        // The cast selects the Parcelable overload of putExtra, so the DTO arrives as the "data"
        // extra the class screen reads.
        val driver = server.driver().launch(Intent(app, InClassActivity::class.java).putExtra("data", lesson as Parcelable))
        return driver to driver.top as InClassActivity
    }

    /**
     * Queries the members as the teacher; the main looper is idled so the pending callback can
     * fill users before it is returned, and the list stays empty on error.
     */
    private fun members(): List<String> {
        var users = listOf<String>()
        teacher.ownGroupManager.getGroupMemberList("703006", 0, 0, object : V2TIMValueCallback<V2TIMGroupMemberInfoResult> {
            override fun onSuccess(t: V2TIMGroupMemberInfoResult) { users = t.memberInfoList.map { it.userID } }
            override fun onError(code: Int, desc: String?) {}
        })
        shadowOf(android.os.Looper.getMainLooper()).idle()
        return users
    }

    /**
     * Settles the driver after sending so the screen has handled the command before the test's
     * next check.
     */
    private fun AppDriver.teacherSays(text: String) = teacher.sendGroupTextMessage(text, "703006", 0, null).also { settle() }

    /**
     * True only for VISIBLE; INVISIBLE and GONE both count as hidden.
     */
    private fun shown(activity: InClassActivity, id: Int) = activity.findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun joinsTheLessonFromHomesCardAfterThePermissions() {
        // The home card opens the class without granting permissions first, so the screen's
        // request is answered by hand below.
        val driver = server.driver().launch().tap("rl_has_lesson")
        val activity = driver.top as InClassActivity
        val request = shadowOf(activity).lastRequestedPermission
        allow()
        // A zero-filled IntArray means every result is PERMISSION_GRANTED, whose value is 0.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size))
        driver.settle()
        assertTrue(members().contains("S1001"))
        assertEquals(703006, trtc.roomParams.roomId)
        assertEquals("S1001", trtc.roomParams.userId)
        assertSame(activity.findViewById<View>(R.id.video_view), trtc.localView)
        assertSame(activity.findViewById<View>(R.id.video_teacher), trtc.getRemoteView("2001"))
        assertTrue(shown(activity, R.id.video_teacher))
        // One scene per image, two for score 5002 and then two for 5901; only the file names are
        // compared, not their paths.
        val pages = activity.mWhiteRoom!!.sceneState.scenes.map { it.ppt.src.substringAfterLast('/') }
        assertEquals(listOf("5002-1.png", "5002-2.png", "5901-1.png", "5901-2.png"), pages)
        assertEquals(4, activity.findViewById<CircleIndicator>(R.id.indicator).childCount)
        assertTrue(driver.texts().contains("加载成功"))
        // Joining is also recorded on the server: the lesson's studentJoinStatus becomes 1.
        assertEquals("1", server.server.store.find("lessons", "id", "3006")!!.get("studentJoinStatus").asString)
    }

    @Test
    fun refusedPermissionsJoinNothing() {
        // Denied on the application as well, so a check of the granted state after the dialog
        // fails too.
        allow(false)
        val driver = server.driver().launch().tap("rl_has_lesson")
        val request = shadowOf(driver.top).lastRequestedPermission
        driver.top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        driver.settle()
        assertFalse(members().contains("S1001"))
        assertNull(trtc.roomParams)
        assertNull((driver.top as InClassActivity).mWhiteRoom)
        // with no board, the page arrows turn nothing
        driver.tap("iv_next").tap("iv_prev")
        assertNull((driver.top as InClassActivity).mWhiteRoom)
    }

    /** How many pixels of an image's column, at this fraction of its width, are drawn. */
    private fun column(image: Int, at: Double) = BitmapFactory.decodeResource(app.resources, image)
        .let { bitmap -> (0 until bitmap.height).count { Color.alpha(bitmap.getPixel((bitmap.width * at).toInt(), it)) > 128 } }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun turnsThePagesAndTellsTheTeacher() {
        val (driver, activity) = enter()
        val room = activity.mWhiteRoom!!
        driver.tap("iv_prev")
        assertTrue(driver.texts().contains("已经是第一页"))
        // Three taps from index 0 reach index 3, the last of the four pages.
        repeat(3) { driver.tap("iv_next") }
        assertEquals(3, room.sceneState.index)
        driver.tap("iv_next")
        assertTrue(driver.texts().contains("已经是最后一页"))
        driver.tap("iv_prev")
        // the indicator keeps to the board's page past the last one
        assertEquals(2, room.sceneState.index)
        assertEquals(2, activity.mCurrentIndex)
        // the current page's dot shows on the white bar, and each arrow points the way it turns (wide at its back)
        val dot = activity.findViewById<CircleIndicator>(R.id.indicator).getChildAt(2).background as GradientDrawable
        assertEquals(ContextCompat.getColor(app, R.color.color_FF7031), dot.color!!.defaultColor)
        // Previous is wider at 0.75 than at 0.25 and next is the reverse, so each arrow's wide
        // back sits away from the way it turns.
        assertTrue(column(R.drawable.icon_page_prev, 0.25) < column(R.drawable.icon_page_prev, 0.75))
        assertTrue(column(R.drawable.icon_page_next, 0.25) > column(R.drawable.icon_page_next, 0.75))
        // Each tap sends one code, even when the page cannot move: 100106 for prev and 100107 for
        // next, so prev, next ×4, prev gives these six codes in order.
        assertEquals(listOf("100106", "100107", "100107", "100107", "100107", "100106"), heard)
    }

    @Test
    fun obeysTheTeachersCommands() {
        val (driver, activity) = enter()
        val room = activity.mWhiteRoom!!
        // Command 100102 opens the board for writing and enables the tools.
        driver.teacherSays("100102")
        assertTrue(room.isWritable && !room.isDeviceInputsDisabled && activity.findViewById<View>(R.id.ll_paint).isEnabled)
        // 橡皮 and 画笔 choose the board's tool; the chosen one shows as selected
        driver.tap("ll_eraser")
        assertEquals(Appliance.ERASER, room.memberState.currentApplianceName)
        driver.tap("ll_paint")
        assertEquals(Appliance.PENCIL, room.memberState.currentApplianceName)
        assertTrue(activity.findViewById<View>(R.id.ll_paint).isSelected && !activity.findViewById<View>(R.id.ll_eraser).isSelected)
        // Command 100101 closes the board again and disables both tool buttons.
        driver.teacherSays("100101")
        assertFalse(room.isWritable || activity.findViewById<View>(R.id.ll_eraser).isEnabled || activity.findViewById<View>(R.id.ll_paint).isEnabled)
        driver.teacherSays("120000")
        assertEquals("点赞 1", driver.text("tv_like_num"))
        // The number after ? sets the count outright: from 1, 120000?5 shows 5, not 6.
        driver.teacherSays("120000?5")
        assertEquals("点赞 5", driver.text("tv_like_num"))
        // 130003 moves the teacher's video to the big view and hides the student's own; 130004
        // reverses both.
        driver.teacherSays("130003")
        assertSame(activity.findViewById<View>(R.id.video_teacher_big), trtc.getRemoteView("2001"))
        assertFalse(shown(activity, R.id.video_view))
        driver.teacherSays("130004")
        assertSame(activity.findViewById<View>(R.id.video_teacher), trtc.getRemoteView("2001"))
        assertTrue(shown(activity, R.id.video_view))
        // 120009 turns on mirroring of the student's encoded video.
        driver.teacherSays("120009")
        assertTrue(trtc.isVideoEncoderMirror)
        // a video whose address holds the codes of the like and the scroll is only played
        driver.teacherSays("""130001?{"Url":"https://media.example/video/120000-100109.mp4","Title":"示范"}""")
        assertTrue(shown(activity, R.id.video_other))
        // The count stays at 5, so the 120000 inside the URL did not count as a like.
        assertEquals("点赞 5", driver.text("tv_like_num"))
        driver.teacherSays("130002")
        assertFalse(shown(activity, R.id.video_other))
        // With teacherVideo set to 0 on the stored lesson, command 100108 removes the teacher's
        // remote view and hides video_teacher.
        server.server.store.find("lessons", "id", "3006")!!.addProperty("teacherVideo", "0")
        driver.teacherSays("100108")
        assertNull(trtc.getRemoteView("2001"))
        assertFalse(shown(activity, R.id.video_teacher))
        // A custom message, not a text one, so teacherSays is bypassed and the driver is settled
        // by hand; its percent-encoded value is shown decoded in a toast.
        teacher.sendGroupCustomMessage("""{"command":"student_tip","value":"%E5%9D%90%E5%A5%BD"}""".toByteArray(), "703006", 0, null)
        driver.settle()
        assertEquals("坐好", ShadowToast.getLatestToast().view.findViewById<TextView>(android.R.id.message).text.toString())
        // 120002 shows the list of pieces, which includes these two titles.
        driver.teacherSays("120002")
        assertTrue(driver.texts().containsAll(listOf("欢乐颂", "自编练习曲")))
    }

    @Test
    fun menuRefreshesHidesAndShowsTheVideosAndOpensTheNeeds() {
        val (driver, activity) = enter()
        // The first rl_close_video tap hides both videos; the label then reads 展开视频, and the next
        // tap shows them again.
        driver.tap("iv_menu").tap("rl_close_video")
        assertFalse(shown(activity, R.id.video_view) || shown(activity, R.id.video_teacher))
        driver.tap("iv_menu")
        assertEquals("展开视频", driver.text("tv_close_video"))
        driver.tap("rl_close_video")
        assertTrue(shown(activity, R.id.video_view) && shown(activity, R.id.video_teacher))
        // The room is left from outside, so only rl_refresh can bring roomParams and the teacher's
        // view back.
        trtc.exitRoom()
        driver.tap("iv_menu").tap("rl_refresh")
        assertEquals(703006, trtc.roomParams.roomId)
        assertSame(activity.findViewById<View>(R.id.video_teacher), trtc.getRemoteView("2001"))
        driver.tap("iv_menu").tap("rl_need")
        assertTrue(driver.top is NeedSparringActivity)
    }

    @Test
    fun promptsForTheAuxiliaryCameraOnlyWithoutOne() {
        val (driver, _) = enter()
        // With no auxiliary device in the group, ll_foot prompts the student, and 马上接入 opens the
        // add-camera screen.
        driver.tap("ll_foot")
        assertTrue(driver.texts().contains("你没有接入辅助设备哦~"))
        driver.tap("马上接入")
        assertTrue(driver.texts().contains("添加辅助镜头"))
        // with the auxiliary camera in the group, no prompt
        V2TIMManager.createOtherMember().run { login("foot_1001", "", null); joinGroup("703006", "foot", null) }
        val (again, _) = enter()
        again.tap("ll_foot")
        assertFalse(again.texts().contains("你没有接入辅助设备哦~"))
    }

    @Test
    fun kickedOfflineLeavesTheRoomAndCloses() {
        val (driver, activity) = enter()
        // Logging S1001 in as another member kicks the student offline: the screen leaves the RTC
        // room and shows the dialog.
        V2TIMManager.createOtherMember().login("S1001", "sig_S1001", null)
        driver.settle()
        assertNull(trtc.roomParams)
        assertTrue(driver.text("tv_dialog_subtitle").startsWith("该账号已经在其他设备上课"))
        driver.tap("tv_confirm")
        assertTrue(activity.isFinishing)
        // Confirming finishes the screen and sends a broadcast whose action is "10009".
        assertTrue(shadowOf(app).broadcastIntents.any { it.action == "10009" })
    }

    @Test
    fun leavingQuitsTheGroupExitsTheRoomAndRecordsIt() {
        val (driver, activity) = enter()
        // the tip of the whiteboard's loading goes after 1.5 s; back then reaches the class
        driver.advance(1600).tap("tv_quit").tap("取消").back()
        // Back brings the quit confirmation up again, since 取消 left the screen open.
        assertTrue(driver.texts().contains("确定要退出课堂吗？"))
        assertFalse(activity.isFinishing)
        driver.tap("确定")
        assertLeft(activity)
    }

    @Test
    fun classOverLeavesTheRoom() {
        val (driver, activity) = enter()
        driver.teacherSays("120001")
        assertTrue(driver.texts().contains("下课啦"))
        // The screen leaves on its own after the class-over tip; 1600 ms is enough for that to
        // happen.
        driver.advance(1600)
        assertLeft(activity)
    }

    /**
     * Checks every trace of leaving: the screen finishes, the student leaves the group, the RTC
     * room is exited, local audio is stopped, and exactly one runItems record with runType 1
     * exists for lesson 3006, so leaving twice or not at all fails.
     */
    private fun assertLeft(activity: InClassActivity) {
        assertTrue(activity.isFinishing)
        assertFalse(members().contains("S1001"))
        assertNull(trtc.roomParams)
        assertTrue(trtc.isLocalAudioStopped)
        val exits = server.server.store.all("runItems", "lessonId", "3006").filter { it.get("runType").asString == "1" }
        assertEquals(1, exits.size)
    }

    companion object {
        /**
         * The four permissions the class screen needs; allow() grants or denies them as one set.
         */
        val PERMISSIONS = arrayOf("android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA")
    }
}
