/*
 * Drives the timetable tab against the stub store, whose lessons fall on days counted from today.
 * timetable signs in, opens the tab and waits until the day strip and the week label are laid out.
 * The tests then read the calendar and lesson RecyclerViews directly or tap rows. lastDialogTexts
 * and started inspect what Robolectric recorded: the newest dialog, even after it closed, and the
 * queued start intent.
 */
package com.talsadex.student.ui.timetable

import android.Manifest
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talsadex.student.AppDriver
import com.talsadex.student.R
import com.talsadex.student.TestServer
import com.talsadex.student.assertEnteredClass
import com.talsadex.student.ui.device.DebugCameraActivity
import com.talsadex.student.ui.music.UploadMusicActivity
import com.talsadex.student.ui.sparring.NeedSparringActivity
import com.talsadex.student.ui.timetable.classbefore.PreparationBeforeActivity
import com.talsadex.student.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate

/** The timetable tab: calendar and days, entering, cancelling, preparing a lesson, its scores and its learning-needs form. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class TimeTableFragmentTest {
    @get:Rule
    val server = TestServer()

    private val store get() = server.server.store

    private fun timetable(): AppDriver {
        server.signIn()
        // The tab fills in asynchronously, so without this wait text and find could miss its
        // views.
        return server.driver().launch().tap("课表").also { d -> waitUntil { d.has("tv_day") && d.has("tv_week") } }
    }

    /** The texts of the last dialog shown, such as a tip that has closed again. */
    private fun lastDialogTexts(): List<String> {
        // Walks the view tree depth-first, in child order, taking each TextView's text and
        // descending into each group.
        fun texts(v: View): List<String> = (v as? TextView)?.let { listOf(it.text.toString()) }
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } } ?: listOf()
        // getLatestDialog returns the last dialog shown even after it was dismissed, and window!!
        // fails if it has none.
        return texts(ShadowDialog.getLatestDialog().window!!.decorView)
    }

    /** The activity the app asked to start last, not yet started. */
    private fun started(): Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    @Test
    fun calendarMarksTodayAndLessonDaysAndTappingADayScrollsToIt() {
        val driver = timetable()
        val days = driver.find("ry_calendar") as RecyclerView
        // Child index equals adapter position only while the strip is at its start, as it is here.
        fun dot(n: Int) = days.getChildAt(n).findViewById<View>(R.id.tv_remind).visibility == View.VISIBLE
        assertEquals("今", driver.text("tv_day"))
        // The first day shows 今, and the second shows tomorrow's day of the month.
        assertEquals("${LocalDate.now().plusDays(1).dayOfMonth}", driver.text("tv_day", 1))
        // today (3006) and tomorrow (3008) have lessons; on day 3 the only one (3010) is cancelled
        assertTrue(dot(0) && dot(1))
        // A day holding only a cancelled lesson has no dot, and its day can't be tapped.
        assertFalse(dot(3) || driver.find("tv_day", 3).isEnabled)
        // The week label starts with today's ISO date followed by 周.
        assertTrue(driver.text("tv_week").startsWith("${LocalDate.now()} 周"))
        driver.tap("tv_day", 1)
        val list = driver.find("ry_table") as RecyclerView
        // Tapping tomorrow scrolls the lesson list so its first visible row is position 1.
        assertEquals(1, (list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())
    }

    @Test
    fun theMonthShowsOnlyOnTheDayThatStartsIt() {
        val driver = timetable()
        val days = driver.find("ry_calendar") as RecyclerView
        fun labels() = (0 until days.childCount).map { days.getChildAt(it) }
            .filter { it.findViewById<View>(R.id.tv_month).visibility == View.VISIBLE }.map { days.getChildAdapterPosition(it) }
        // a strip whose last day starts the next month
        val adapter = days.adapter as CalendarAdapter
        // Positions 0 to 13 become month 12 and positions from 14 on become month 1, so only
        // position 14 starts a month.
        for (i in adapter.data.indices) adapter.data[i] = adapter.data[i].copy(m = if (i < 14) "12" else "1")
        adapter.notifyDataSetChanged()
        // The scroll brings position 14 on screen, where its label is the only one visible.
        driver.scroll("ry_calendar")
        assertEquals(listOf(14), labels())
        driver.tap("tv_day", 3)
        days.scrollToPosition(0)
        driver.settle().tap("tv_day", 2)
        // With the strip back at its start and another day selected, no visible day shows a month
        // label.
        assertEquals(listOf<Int>(), labels())
    }

    @Test
    fun lessonInProgressRecordsTheEntryAndOpensTheClass() {
        (timetable().find("tv_start_lesson").parent as View).performClick()
        server.assertEnteredClass("3006")
    }

    @Test
    fun cancelLessonWithAnotherReasonReturnsItsHours() {
        val driver = timetable().tap("iv_more")
        // All five cancel reasons from the store are offered.
        assertEquals(5, driver.texts().count { it in store.all("cancelTags", null, null).map { t -> t["tagName"].asString } })
        driver.tap("其他原因").type("et_reason", "要去比赛").tap("btn_confirm")
        val lesson = store.find("lessons", "id", "3007")!!
        // The lesson takes status "2", with the typed reason stored in cancleReason.
        assertEquals("2", lesson["lessonStatus"].asString)
        assertEquals("要去比赛", lesson["cancleReason"].asString)
        // The cancelled lesson's hours return to the student, whose balance becomes 20.75
        // (compared within 0.001).
        assertEquals(20.75, store.find("students", "id", "1001")!!["surplusPeriod"].asDouble, 0.001)
        // The cancelled lesson no longer appears in the list.
        assertFalse(driver.texts().contains("考级冲刺"))
    }

    @Test
    fun cancelWithinTwoHoursNeedsAFreeCancelLeftAndAStartedLessonIsRefused() {
        store.find("lessons", "id", "3007")!!.addProperty("start", 60)
        // No temporary cancels are left for the month.
        store.data.getAsJsonObject("rules").addProperty("tempCancelPerMonth", 0)
        val driver = timetable().tap("iv_more")
        assertEquals("本月剩余 0 次临时取消", driver.text("tv_free_count"))
        // With no temporary cancels left, a temporary reason can't be confirmed.
        assertFalse(driver.tap("临时有事").find("btn_confirm").isEnabled)
        driver.tap("iv_close")
        // ended at 00:01 today
        store.find("lessons", "id", "3007")!!.apply { addProperty("start", "0 00:00"); addProperty("periodsTime", "1") }
        // Switching tabs reloads the timetable, so the changed times apply.
        driver.tap("首页").tap("课表").tap("iv_more")
        assertTrue(lastDialogTexts().contains("已开始或已结束课程不可取消"))
        // The refused cancel left the lesson without a status.
        assertFalse(store.find("lessons", "id", "3007")!!.has("lessonStatus"))
    }

    @Test
    fun futureLessonOpensThePreparationAndItsCameraCheck() {
        val driver = timetable().tap("考级冲刺")
        val preparation = driver.top as PreparationBeforeActivity
        assertEquals("3007", preparation.intent.getStringExtra("lesson_id"))
        assertEquals("李老师", driver.text("tv_teacher_name"))
        driver.tap("btn_check_lens")
        // The camera check asks for exactly the CAMERA permission.
        val request = shadowOf(preparation).lastRequestedPermission
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions.single())
        shadowOf(preparation.application).grantPermissions(Manifest.permission.CAMERA)
        // The permission is granted on the shadow first so the activity's own check passes, and
        // then the result is handed to the activity directly, 0 being PERMISSION_GRANTED.
        preparation.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(0))
        assertTrue(driver.settle().top is DebugCameraActivity)
    }

    @Test
    fun uploadButtonOpensTheScoreUploadForTheLesson() {
        timetable().find("btn_upload").performClick()
        // The click only queues the start; nextStartedActivity removes that intent from
        // Robolectric's queue and returns null when nothing is queued.
        val intent = started()
        assertEquals(UploadMusicActivity::class.java.name, intent.component!!.className)
        assertEquals("3007", intent.getStringExtra("lesson_id"))
    }

    @Test
    fun learningNeedsFormShowsTheQuestionsAndSendsTheAnswers() {
        val driver = timetable().tap("btn_sparring")
        // An answer counts as chosen when the tick in its row is shown.
        fun chosen(answer: String) = (driver.find(answer).parent as View).findViewById<View>(R.id.iv_cb).isShown
        assertTrue(driver.top is NeedSparringActivity)
        assertTrue(driver.texts().containsAll(listOf("这节课想重点练什么？", "最近每天练琴多久？", "希望老师多做什么？")))
        assertFalse(chosen("考级曲目"))
        driver.tap("考级曲目").tap("btn_commit")
        // The chosen answer is stored as id 7103 in lesson 3007's survey.
        assertEquals("[\"7103\"]", store.find("surveyPages", "lessonId", "3007")!!["answerIds"].toString())
        // The form closes once the answers are sent.
        assertFalse(driver.advance(2000).top is NeedSparringActivity)
        // Reopened, the form shows the stored answer ticked and the others not.
        assertTrue(driver.tap("btn_sparring").let { chosen("考级曲目") && !chosen("学新曲子") })
    }
}
