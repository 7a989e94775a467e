/*
 * Exercises the teachers tab end to end against the stub server. Each test signs in, launches the
 * app and switches to the tab through teachers, then reads the screen by view id or text. The
 * server's store is read and edited directly, both to set up cases and to check what a booking or
 * follow wrote. Store edits made after the list has loaded only show after a reload, which is why
 * the refresh tests pull after removing entries. The slot and pull helpers build the grid tap and
 * the drag gesture that the tests need.
 */
package com.talsadex.student.ui.appointment

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.luck.picture.lib.PictureExternalPreviewActivity
import com.talsadex.student.AppDriver
import com.talsadex.student.R
import com.talsadex.student.TestServer
import com.talsadex.student.ui.appointment.teacher.TeacherLessonActivity
import com.talsadex.student.ui.video.SimpleVideoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import java.time.LocalDate

/** The teachers tab: the list and its filter, a teacher's profile and follow, the bookable slots and booking. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class AppointmentTest {
    @get:Rule
    val server = TestServer()

    /** Logged in, on the teachers tab with its list loaded (it loads 200 ms after it shows). */
    private fun teachers(phone: String = "13800000001"): AppDriver {
        server.signIn(phone)
        // The 500 ms advance covers the 200 ms delayed load, with room for the reply to arrive.
        return server.driver().launch().tap("约课").advance(500)
    }

    /**
     * Reads tv_name in the first nine rows. runCatching drops indexes with no such view, so four
     * teachers on screen give a four-name list.
     */
    private fun AppDriver.names() = (0 until 9).mapNotNull { runCatching { text("tv_name", it) }.getOrNull() }

    /** Taps the cell of the booking grid showing this text on the day (0 = today). */
    private fun AppDriver.slot(day: Int, text: String): AppDriver {
        // ry_time holds one inner RecyclerView per day, and the day-th child is that day's column.
        // getChildAt counts only laid-out children, so a day or cell that is not laid out is not
        // found, and first then throws.
        val column = (find("ry_time") as RecyclerView).getChildAt(day) as RecyclerView
        (0 until column.childCount).map { column.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_time).text.toString() == text }.performClick()
        return settle()
    }

    /** Pulls the list down and lets it go. */
    private fun AppDriver.pull(): AppDriver {
        val refresh = find("refreshLayout")
        // Each event gets a time 16 ms after the last, and the looper idles 16 ms after each one,
        // like frames. DOWN is at y 300, nineteen MOVEs follow, and UP comes at y 1500, a 1200 px
        // drag downwards.
        var time = SystemClock.uptimeMillis()
        for (i in 0..20) {
            val action = if (i == 0) MotionEvent.ACTION_DOWN else if (i == 20) MotionEvent.ACTION_UP else MotionEvent.ACTION_MOVE
            refresh.dispatchTouchEvent(MotionEvent.obtain(time, time, action, 200f, 300f + i * 60, 0))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            time += 16
        }
        // The final wait lets the refresh animation and the reload's reply finish.
        return advance(1000)
    }

    /**
     * All of the student's lessons as stored on the server, matched on studentId.
     */
    private fun lessons(student: String) = server.server.store.all("lessons", "studentId", student)

    /**
     * The student's remaining hours, read from surplusPeriod.
     */
    private fun hours(student: String) = server.server.store.find("students", "id", student)!!.get("surplusPeriod").asDouble

    @Test
    fun browseListsTheTeachersAndPullToRefreshReloads() {
        val driver = teachers()
        assertEquals(listOf("王老师", "李老师", "陈老师", "赵老师"), driver.names())
        assertTrue(driver.texts().containsAll(listOf("启蒙", "耐心", "节奏感强", "精品课")))
        // Removes the first teacher from the store; the shown list only changes once pull reloads
        // it.
        server.server.store.array("teachers").remove(0)
        driver.pull()
        assertEquals(listOf("李老师", "陈老师", "赵老师"), driver.names())
    }

    @Test
    fun filterListsOnlyTheTeachersOfThatPreference() {
        val driver = teachers().tap("rl_item")
        assertTrue(driver.texts().containsAll(listOf("全部", "零基础启蒙", "考级辅导", "流行弹奏", "比赛培训")))
        // The 200 ms advance lets the filtered reload arrive before the label and names are read.
        driver.tap("考级辅导").advance(200)
        assertEquals("考级辅导", driver.text("tv_item"))
        assertEquals(listOf("李老师", "赵老师"), driver.names())
    }

    @Test
    fun aChosenOptionGoneFromTheReplyFallsBackToTheFirst() {
        val driver = teachers().tap("rl_item").tap("比赛培训").advance(200)
        // Removes the option that was just chosen. After the reload the label falls back to the
        // first option.
        server.server.store.array("preferTypeOptions").remove(4)
        assertEquals("全部", driver.pull().text("tv_item"))
    }

    @Test
    fun profileShowsTheIntroVideoAndPhotos() {
        val driver = teachers().tap("tv_name")
        assertEquals("Grace", driver.text("tv_teacher_name"))
        assertEquals("耐心细致，用游戏带节奏", driver.text("tv_feature"))
        assertTrue(driver.has("tv_teacher_literature") && driver.has("tv_achievement"))
        driver.tap("iv_play")
        assertTrue(driver.top is SimpleVideoActivity)
        assertEquals("https://media.example/teacher/2001.mp4", driver.top.intent.getStringExtra("url"))
        driver.back().tap("iv_item")
        assertTrue(driver.top is PictureExternalPreviewActivity)
    }

    @Test
    fun profileHidesTheEmptyBlocksTheVideoAndThePhotos() {
        // Index 2 is the third row, the teacher whose profile has none of the optional blocks.
        val driver = teachers().tap("tv_name", 2)
        assertEquals("Cindy", driver.text("tv_teacher_name"))
        assertTrue(driver.has("tv_feature") && driver.has("tv_teacher_desc"))
        for (id in listOf("tv_teacher_literature", "tv_teacher_literature_title", "tv_achievement", "iv_play", "ll_banner")) {
            assertFalse(id, driver.has(id))
        }
    }

    @Test
    fun followAndUnfollowChangeTheLabelAndTheFollowedList() {
        val driver = teachers().tap("tv_name", 1)
        assertEquals("+关注", driver.text("tv_collect"))
        driver.tap("tv_collect")
        assertEquals("已关注", driver.text("tv_collect"))
        driver.back().tap("我的").tap("ll_my_collection")
        // The followed list now holds the teacher who was already followed, then the one just
        // added.
        assertEquals(listOf("王老师", "李老师"), driver.names())
        driver.tap("tv_name", 1).tap("tv_collect")
        assertEquals("+关注", driver.text("tv_collect"))
        // Two backs lead from the profile to the followed list and then to the mine tab; tapping
        // the entry again loads the list afresh.
        driver.back().back().tap("ll_my_collection")
        assertEquals(listOf("王老师"), driver.names())
    }

    @Test
    fun slotsAreSelectedAndDeselectedInBothTabs() {
        val driver = teachers().tap("tv_btn_lesson")
        assertTrue(driver.top is TeacherLessonActivity)
        // Day 1 in slot is tomorrow's column.
        assertEquals("1倍课时", driver.text("tv_lesson_time"))
        assertEquals("已选 0 节课", driver.text("tv_count"))
        driver.slot(1, "10:00")
        assertEquals("已选 1 节课", driver.text("tv_count"))
        // tab_half switches the grid to half-length slots, and picks from both tabs add to a
        // single count.
        driver.tap("tab_half").slot(1, "12:00")
        assertEquals("已选 2 节课", driver.text("tv_count"))
        assertTrue(driver.texts().containsAll(listOf("50分钟", "25分钟")))
        // A full lesson takes two adjacent half-hour cells, shown as one cell labelled with its
        // length. Deselecting it brings back the second cell's own time, 10:30.
        driver.slot(1, "50分钟")
        assertEquals("已选 1 节课", driver.text("tv_count"))
        assertTrue("10:30" in driver.texts())
    }

    @Test
    fun aFullLessonNeedsTheNextSlotFreeAndAtMostFourAreTaken() {
        // 17:30 has no free following slot that day, so the pick is refused with a message and
        // nothing is counted.
        val driver = teachers().tap("tv_btn_lesson").slot(1, "17:30")
        assertTrue(driver.texts().any { it.contains("无满足50分钟") })
        assertEquals("已选 0 节课", driver.text("tv_count"))
        // Of five hourly picks, the fifth is refused at the cap of four, so 14:00 keeps its time
        // label.
        for (time in listOf("10:00", "11:00", "12:00", "13:00", "14:00")) driver.slot(1, time)
        assertTrue(driver.texts().any { it.contains("每次选择课程数不超过4节") })
        assertEquals("已选 4 节课", driver.text("tv_count"))
        assertTrue("14:00" in driver.texts())
    }

    @Test
    fun bookingCreatesTheLessonsThatThenShowOnHome() {
        val day = LocalDate.now().plusDays(1)
        // Student 1002 starts with 1.0 hours and books one half-length lesson from the profile's
        // booking button.
        val driver = teachers("13800000002").tap("tv_name").tap("btn_appointment").tap("tab_half").slot(1, "10:00")
        driver.tap("btn_confirm")
        // The first confirm only shows a summary; the hours stay at 1.0 until the second confirm
        // charges 0.5, leaving 1.0 − 0.5 = 0.5.
        assertEquals("10:00", driver.text("tv_start_time"))
        assertEquals("25分钟", driver.text("tv_consume"))
        assertEquals(1.0, hours("1002"), 0.0)
        driver.tap("btn_confirm")
        assertFalse(driver.top is TeacherLessonActivity)
        assertEquals(0.5, hours("1002"), 0.0)
        val lesson = lessons("1002").first { it.get("teacherId").asString == "2001" }
        assertEquals("1", lesson.get("appointStatus").asString)
        // Reopening the grid shows the new lesson as already booked.
        driver.tap("btn_appointment")
        assertTrue("已约课" in driver.texts())
        driver.back().back().tap("首页")
        assertEquals("王老师", driver.text("tv_teacher_name"))
        // tomorrow's lesson is more than six hours away: the card with its date and the score upload
        assertTrue(driver.text("tv_lesson_date2").startsWith(day.toString().replace('-', '/') + " 10:00"))
    }

    @Test
    fun tooFewHoursShowInsufficientAndBookNothing() {
        val before = lessons("1002").size
        // Two full lessons need 2 hours against 1002's 1.0. The confirm shows the shortfall, and
        // neither the lessons nor the hours change.
        val driver = teachers("13800000002").tap("tv_btn_lesson").slot(1, "10:00").slot(1, "11:00").tap("btn_confirm")
        assertEquals("2", driver.text("tv_need_count"))
        assertEquals("1", driver.text("tv_surplus_count"))
        assertEquals(before, lessons("1002").size)
        assertEquals(1.0, hours("1002"), 0.0)
    }

    @Test
    fun aDayOfOneSlotWithTheStudentsLessonShows() {
        val store = server.server.store
        val teacher = store.find("teachers", "id", "2004")!!
        // Narrows teacher 2004's opening to the single half-hour 20:30–21:00. The start "1 20:30"
        // is a day offset from the store's start date, then the time, as DeviceTest also builds
        // it.
        teacher.addProperty("openStart", "20:30")
        teacher.addProperty("openEnd", "21:00")
        store.array("lessons").add(JsonParser().parse("""{"id":"3999","studentId":"1001","teacherId":"2004","start":"1 20:30",
            "periodsTime":"25","periods":"0.5","lessonType":"1","appointStatus":"1"}""") as JsonObject)
        // Index 3 is the fourth row's booking button.
        val driver = teachers().tap("tv_btn_lesson", 3)
        assertTrue("已约课" in driver.texts())
    }
}
