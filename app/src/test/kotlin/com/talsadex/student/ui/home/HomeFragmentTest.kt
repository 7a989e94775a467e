/*
 * Checks the home tab after signIn and launch, reading views through AppDriver and the stub
 * server's store. Store edits are made before launch so that the first load already sees them.
 * Opening an article or a news item is checked in two ways: the started page gets the item's title
 * and url, and on return the preview count is one higher, which needs the list to reload after the
 * visit. The log test writes dated log files under the app's external files dir and uses waitUntil
 * to watch the store's ticLogs array fill.
 */
package com.talsadex.student.ui.home

import android.content.Intent
import androidx.viewpager.widget.ViewPager
import com.talsadex.student.R
import com.talsadex.student.TestServer
import com.talsadex.student.assertEnteredClass
import com.talsadex.student.ui.news.NewsListActivity
import com.talsadex.student.ui.timetable.classbefore.PreparationBeforeActivity
import com.talsadex.student.ui.video.SimpleVideoActivity
import com.talsadex.student.ui.webview.AgentWebViewActivity
import com.talsadex.student.waitUntil
import com.youth.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/** The home tab: student header, banners, news, today's lesson card and the upload of the day's logs. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class HomeFragmentTest {
    @get:Rule
    val server = TestServer()

    private val store get() = server.server.store

    /** The activity the app asked to start last, not yet started. */
    private fun started(): Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    @Test
    fun homeShowsTheStudentBannersNewsAndTodaysLesson() {
        server.signIn()
        val driver = server.driver().launch()
        assertEquals("Tom", driver.text("tv_user_name"))
        assertEquals("120积分", driver.text("tv_user_point"))
        assertTrue(driver.has("item_banner"))
        // The preview counts of the three news rows, in list order.
        assertEquals(listOf("1280", "856", "432"), (0..2).map { driver.text("tv_preview_count", it) })
        assertEquals("王老师", driver.text("tv_teacher_name"))
        // Lesson 3006, in class, is today's card.
        assertEquals("已上课", driver.text("tv_lesson_status"))
    }

    @Test
    fun articleOpensItsPageAndCountsTheView() {
        server.signIn()
        val driver = server.driver().launch().tap("双排键考级新大纲发布，这些变化要知道")
        assertTrue(driver.top is AgentWebViewActivity)
        assertEquals("资讯详情", driver.top.intent.getStringExtra("title"))
        assertEquals("https://media.example/article/101.html", driver.top.intent.getStringExtra("url"))
        // On return the count has gone from 1280 to 1281.
        assertEquals("1281", driver.back().text("tv_preview_count"))
    }

    @Test
    fun bannersOpenTheirWebPageOrVideo() {
        server.signIn()
        val driver = server.driver().launch()
        // stop halts autoplay so the page stays put, and setCurrentItem moves to it without
        // animation. Page 1 opens a web page and page 2 a video.
        fun show(page: Int) = (driver.find("banner") as Banner<*, *>).run { stop(); setCurrentItem(page, false); driver.settle() }
        show(1)
        driver.tap("item_banner")
        assertTrue(driver.top is AgentWebViewActivity)
        assertEquals("暑期双排键集训营", driver.top.intent.getStringExtra("title"))
        driver.back()
        show(2)
        driver.tap("item_banner")
        assertTrue(driver.top is SimpleVideoActivity)
        assertEquals("https://media.example/video/concert.mp4", driver.top.intent.getStringExtra("url"))
    }

    @Test
    fun moreOpensTheNewsListWhoseItemsOpenTheirPage() {
        server.signIn()
        val driver = server.driver().launch().tap("ll_news_more")
        assertTrue(driver.top is NewsListActivity)
        // Index 3 is the fourth item, one past the three shown on home; its count goes from 2210
        // to 2211 after the visit.
        assertEquals("2210", driver.text("tv_preview_count", 3))
        driver.tap("双排键与电子琴有什么不同")
        assertEquals("https://media.example/article/104.html", driver.top.intent.getStringExtra("url"))
        assertEquals("2211", driver.back().text("tv_preview_count", 3))
    }

    @Test
    fun lessonCardInClassRecordsTheEntryAndOpensTheClass() {
        server.signIn()
        // The card is clicked directly, and assertEnteredClass then waits for the single runItems
        // record and checks the started InClassActivity intent.
        server.driver().launch().find("rl_has_lesson").performClick()
        server.assertEnteredClass("3006")
    }

    @Test
    fun lessonCardBeforeStartCountsDownAndOpensThePreparation() {
        server.signIn()
        // lessonStatus "3" takes 3006 out of class, so the card moves to the next lesson, 3007,
        // with a countdown.
        store.find("lessons", "id", "3006")!!.addProperty("lessonStatus", "3")
        val driver = server.driver().launch()
        assertEquals("后开始上课", driver.text("tv_lesson_status"))
        assertTrue(driver.has("ll_count_down"))
        driver.tap("rl_has_lesson")
        assertTrue(driver.top is PreparationBeforeActivity)
        assertEquals("3007", driver.top.intent.getStringExtra("lesson_id"))
        assertEquals("李老师", driver.text("tv_teacher_name"))
    }

    @Test
    fun lessonMoreThanSixHoursAwayShowsTheUploadCardAndOpensThePreparation() {
        server.signIn("13800000002")
        val driver = server.driver().launch()
        // Student 1002's next lesson, 3101, is more than six hours off, so the card offers the
        // score upload and shows no countdown.
        assertEquals("上传\n乐谱", driver.text("tv_enter_room"))
        assertFalse(driver.has("ll_count_down"))
        driver.tap("rl_has_lesson")
        assertEquals("3101", driver.top.intent.getStringExtra("lesson_id"))
    }

    @Test
    fun noLessonImageSwitchesToTheTeachersTab() {
        server.signIn("13800000002")
        // Status "2" on 3101 leaves no lesson. The empty-state image moves the pager to index 0,
        // the teachers tab.
        store.find("lessons", "id", "3101")!!.addProperty("lessonStatus", "2")
        val driver = server.driver().launch().tap("iv_no_lesson")
        assertEquals(0, driver.top.findViewById<ViewPager>(R.id.view_pager).currentItem)
    }

    @Test
    fun todaysLessonLogsGoUpWithTheDayAndNameAndReplaceTheirLastUpload() {
        server.signIn()
        val dir = File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "log/tencent/liteav").apply { mkdirs() }
        val day = { d: LocalDate -> d.format(DateTimeFormatter.BASIC_ISO_DATE) }
        // The file name is LiteAV_ plus the yyyyMMdd date. Yesterday's file is written too, and
        // only today's goes up, recorded with its ISO date and name.
        val today = File(dir, "LiteAV_${day(LocalDate.now())}.log").apply { writeText("enterRoom\n") }
        File(dir, "LiteAV_${day(LocalDate.now().minusDays(1))}.log").writeText("old\n")
        val driver = server.driver().launch()
        val logs = store.array("ticLogs")
        waitUntil { logs.size() == 1 }
        val log = logs[0].asJsonObject
        assertEquals(LocalDate.now().toString(), log["logYmd"].asString)
        assertEquals(today.name, log["fileName"].asString)
        // "enterRoom\n" is 10 bytes and "exitRoom\n" 9, so 19 in all. Returning to home uploads
        // the file again, and the array staying at one entry shows the new upload replaces the old
        // record.
        today.appendText("exitRoom\n")
        driver.tap("ll_news_more").back()
        waitUntil { logs.size() == 1 && logs[0].asJsonObject["size"].asInt == 19 }
    }
}
