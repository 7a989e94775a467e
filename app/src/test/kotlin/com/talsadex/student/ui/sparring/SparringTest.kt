/*
 * Checks the reports tab and the screens it opens against the stub server, with MediaPlayer
 * replaced by Robolectric's shadow. setUp fixes the length of every voice note, makes an empty
 * path fail as a missing file, and records each created player. reports signs in a phone and opens
 * the tab. lessons reads the ids the adapter has loaded, refresh exposes the SmartRefreshLayout,
 * and lesson reads a lesson from the store so a test can change it between loads. The list loads
 * five reports a page, in the order the class comment gives.
 */
package com.talsadex.student.ui.sparring

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.media.MediaPlayer
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.luck.picture.lib.PictureExternalPreviewActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.talsadex.student.AppDriver
import com.talsadex.student.R
import com.talsadex.student.TestServer
import com.talsadex.student.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.IOException

/**
 * The reports tab of student 1001: newest first 3005, 3004 (missed), 3003, 3012, 3002 | 3011, 3001;
 * 3001-3003 carry the teacher's report, 3001 is rated.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class SparringTest {
    @get:Rule
    val server = TestServer()
    /**
     * Filled by the create listener in setUp in creation order, so last() is the newest player.
     */
    private val players = mutableListOf<MediaPlayer>()

    @Before
    fun setUp() {
        // the host's player: every voice note lasts 60 s
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60000, 0) }
        // as on a device, an empty path names no file
        ShadowMediaPlayer.addException(DataSource.toDataSource(""), IOException("no such file"))
        ShadowMediaPlayer.setCreateListener { player, _ -> players.add(player) }
    }

    private fun reports(phone: String = "13800000001"): AppDriver {
        server.signIn(phone)
        return server.driver().launch().tap("陪练")
    }

    /**
     * Ids in adapter order, including pages loaded later.
     */
    private fun AppDriver.lessons() = ((find("ry_sparring") as RecyclerView).adapter as SparringAdapter).data.map { it.lessonId }

    private fun AppDriver.refresh() = find("refreshLayout") as SmartRefreshLayout

    private fun lesson(id: String) = server.server.store.find("lessons", "id", id)!!

    @Test
    fun listsTheReportsFiveAPageWithRefreshAndLoadMore() {
        val driver = reports()
        // The first page holds the five newest reports.
        assertEquals(listOf("3005", "3004", "3003", "3012", "3002"), driver.lessons())
        assertEquals("李老师", driver.text("tv_class_name"))
        assertTrue(driver.texts().containsAll(listOf("学生缺席", "迟到", "1课时", "50分钟", "X1")))
        driver.scroll("ry_sparring")
        // Scrolling to the end loads the second page, appended after the first five.
        assertEquals(listOf("3011", "3001"), driver.lessons().drop(5))
        val before = driver.refresh().state
        driver.advance(2000)
        val before2 = driver.refresh().state
        val refreshed = driver.refresh().autoRefresh()
        driver.advance(1000)
        // before, before2 and refreshed only feed the failure message; a refresh drops the second
        // page and reloads the first five.
        assertEquals("$before $before2 $refreshed ${driver.refresh().state}", 5, driver.lessons().size)
        driver.refresh().autoLoadMore()
        driver.advance(1000)
        driver.refresh().autoLoadMore()
        driver.advance(1000)
        // Two pulls, a second apart, must end with 5 + 2 = 7 reports and none loaded twice.
        assertEquals("${driver.refresh().state}", 7, driver.lessons().size)
    }

    @Test
    fun reloadAfterLoadingMoreShowsTheFirstPageAgain() {
        // The second page is loaded before the reload.
        val driver = reports().scroll("ry_sparring")
        // a rating sent reloads the list
        RuntimeEnvironment.getApplication().sendBroadcast(Intent("10001"))
        driver.settle()
        // After the broadcast, the list holds only the first page again.
        assertEquals(listOf("3005", "3004", "3003", "3012", "3002"), driver.lessons())
    }

    @Test
    fun aFailedLoadMoreAsksForTheSamePageAgain() {
        val driver = reports()
        // Without its teacher, lesson 3001 makes the second page fail; the removed value is kept
        // and put back so the retry can succeed.
        val teacher = lesson("3001").remove("teacherId")
        driver.scroll("ry_sparring")
        lesson("3001").add("teacherId", teacher)
        // the layout may take the first pull after a failed one as its rebound, so it pulls twice
        assertEquals(listOf("3011", "3001"), driver.advance(2000).scroll("ry_sparring").scroll("ry_sparring").lessons().drop(5))
    }

    @Test
    fun noReportsShowsTheEmptyView() {
        // This phone's student has no reports.
        assertTrue(reports("13800000002").texts().contains("你还没有陪练报告哦~"))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun reportDetailShowsTheReportPlaysTheVoiceAndOpensTheScreenshots() {
        // Row index 2 is lesson 3003 in the order 3005, 3004, 3003.
        val driver = reports().tap("tv_class_name", 2)
        assertTrue(driver.top is SparringDetailActivity)
        assertEquals("Tom", driver.text("tv_student_name"))
        assertEquals("王老师", driver.text("tv_teacher_small_name"))
        assertEquals(listOf("50", "1", "8"), listOf("tv_min", "tv_get", "tv_point").map { driver.text(it) })
        assertTrue(driver.texts().containsAll(listOf("迟到了十分钟，但练习很认真，音色控制有进步。", "欢乐颂", "音色", "左右手配合", "1.0")))
        // The 60000 ms length from the media info provider shows as 1:0, minutes and unpadded
        // seconds.
        assertEquals("1:0", driver.text("tv_seek_bar_lenght"))
        // 近期表现: a dot at the height of each recent report's stars (3001-3003), out of 6
        val chart = driver.find("lineChart")
        // The chart is drawn into a bitmap so its pixel colours can be tested, which needs the
        // native graphics mode set on this test.
        val drawn = Bitmap.createBitmap(chart.width, chart.height, Bitmap.Config.ARGB_8888).also { chart.draw(Canvas(it)) }
        val stars = listOf("3001", "3002", "3003").map { lesson(it).getAsJsonObject("report").get("star").asDouble }
        // Stars map onto a scale of 0 to 6 counted from the bottom: on a chart 600 px high, 4
        // stars lands at y = 600 − 400 = 200.
        stars.forEachIndexed { i, star ->
            val y = (chart.height - chart.height * star / 6).toInt()
            // x advances in equal steps of width / (3 + 1), so the three dots sit at a quarter, a
            // half and three quarters of the width.
            assertEquals("star $i", Color.parseColor("#FFCE4A"), drawn.getPixel(chart.width / (stars.size + 1) * (i + 1), y))
        }
        driver.tap("iv_audio_play").advance(10000)
        // The shown position follows the player's clock, and polling waits until it reaches 10 s.
        waitUntil { driver.progress() >= 10 }
        // Read as minutes × 60 + seconds, so 1:05 gives 65.
        val at = driver.progress()
        driver.tap("iv_audio_next")
        // Next jumps 5 s ahead; the range allows one more second of ticking in between.
        waitUntil { driver.progress() in at + 5..at + 6 }
        driver.tap("iv_audio_pre")
        // Previous jumps 5 s back, to at or one second after it.
        waitUntil { driver.progress() in at..at + 1 }
        // a screenshot opens the gallery; back in the report, the progress runs on
        driver.tap("iv_item", 1)
        assertTrue(driver.top is PictureExternalPreviewActivity)
        driver.back().tap("iv_audio_play").advance(5000)
        waitUntil { driver.progress() >= at + 5 }
        // played to its end, one tap plays it again
        driver.advance(60000).tap("iv_audio_play")
        assertTrue(players.last().isPlaying)
    }

    @Test
    fun reportWithoutAVoiceNoteHidesThePlayer() {
        // Row 4 is lesson 3002, whose report has no voice note.
        val driver = reports().tap("tv_class_name", 4)
        assertEquals("考级曲目第一段已经熟练，第二段的踏板还要多练。", driver.text("tv_suggestion_content"))
        assertFalse(driver.has("iv_audio_play"))
    }

    /** The voice note's shown position, m:s, in seconds. */
    private fun AppDriver.progress() = text("tv_seek_bar_progress").split(":").let { it[0].toInt() * 60 + it[1].toInt() }

    @Test
    fun ratingTheTeacherSendsTheStarsTagsAndTextAndTurnsTheButton() {
        // The rating button at index 1 belongs to lesson 3003, whose eval is read back below.
        val driver = reports().tap("btn_eval", 1)
        // Commit stays disabled until a star is chosen.
        assertFalse(driver.find("btn_commit").isEnabled)
        // The fourth star (index 3) gives star "4" and shows that rating's tags and its word 满意.
        driver.tap("iv_start", 3)
        assertTrue(driver.texts().containsAll(listOf("讲解清楚", "有耐心", "满意")))
        driver.tap("有耐心").tap("btn_commit")
        assertTrue(driver.texts().contains("上传成功"))
        val eval = lesson("3003").getAsJsonObject("eval")
        // The body stores star as a string, the chosen tag 有耐心 as id 9042, and the rating's word
        // as evalContent.
        assertEquals(JsonParser().parse("""{"star":"4","evalContent":"满意","tagIds":["9042"]}"""), eval)
        // Once the success tip has passed, the same button shows the stored rating read-only.
        driver.advance(1600).tap("btn_eval", 1)
        assertEquals("这是你对老师的评价", driver.text("tv_tip_content"))
    }

    @Test
    fun ratingFromTheReportReloadsIt() {
        // The rating is made from the report's pop-up, and the first star gives 非常不满意.
        val driver = reports().tap("tv_class_name", 2).tap("ll_pop").tap("iv_start", 0)
        assertTrue(driver.texts().contains("非常不满意"))
        driver.tap("迟到早退").tap("btn_commit").advance(1600).tap("ll_pop")
        // The report reloads, and its pop-up now shows the stored rating.
        assertEquals("这是你对老师的评价", driver.text("tv_tip_content"))
    }

    @Test
    fun seeingMyRatingShowsTheStoredOne() {
        // An eval stored before the list loads makes the button open it read-only.
        lesson("3003").add("eval", JsonParser().parse("""{"star":"3","evalContent":"还行","tagIds":["9032"]}"""))
        val driver = reports().tap("btn_eval", 1)
        assertEquals("这是你对老师的评价", driver.text("tv_tip_content"))
        assertTrue(driver.texts().containsAll(listOf("示范较少", "还行")))
        // Tags that were not chosen, such as 中规中矩, are not shown, and neither is the commit
        // button.
        assertFalse(driver.has("中规中矩") || driver.has("btn_commit"))
    }

    @Test
    fun olderReportPagesThroughTheLessonsAndOpensTheNeedsReadOnly() {
        // iv_sparring_status at index 1 opens DetailSparringActivity for that lesson.
        val driver = reports().tap("iv_sparring_status", 1)
        assertTrue(driver.top is DetailSparringActivity)
        assertEquals("迟到了十分钟，但练习很认真，音色控制有进步。", driver.top.findViewById<TextView>(R.id.tv_teacher_eval).text.toString())
        driver.tap("iv_next")
        // Next from this report is refused with a last-page tip.
        assertTrue(driver.texts().contains("已经是最后一页啦"))
        // Previous moves to the earlier lesson, whose teacher's text is the one the voice-less
        // report above showed.
        driver.advance(1600).tap("iv_pre")
        assertEquals("考级曲目第一段已经熟练，第二段的踏板还要多练。", driver.top.findViewById<TextView>(R.id.tv_teacher_eval).text.toString())
        driver.tap("btn_need")
        assertTrue(driver.top is NeedSparringActivity)
        // The needs form opens read-only, without a commit button.
        assertFalse(driver.has("btn_commit"))
        // back in the report, its voice note does not start by itself
        driver.back().tap("iv_next").tap("btn_need").back()
        assertFalse(players.last().isPlaying)
    }
}
