/*
 * Checks the score screens against the stub server's store. The screens covered are the student's
 * own scores, the library grouped by tag, a book's pieces, search, the page preview and the
 * premium book. myScores signs in and opens the list from the 我的 tab. lessonsWith and collected
 * then read the store to prove what each tap sent. The lesson-mode test instead launches
 * MusicActivity directly with a lesson id, so a piece is added to that lesson rather than
 * collected.
 */
package com.talsadex.student.ui.music

import android.content.Intent
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonPrimitive
import com.talsadex.student.AppDriver
import com.talsadex.student.TestServer
import com.talsadex.student.ui.video.SimpleVideoActivity
import com.talsadex.student.ui.webview.AgentWebViewActivity
import com.talsadex.stubserver.Store
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** My scores, the library by tags, a book's pieces, the search, the preview, the premium books and videos. */
@RunWith(RobolectricTestRunner::class)
class ScoresTest {
    @get:Rule
    val server = TestServer()

    /**
     * A getter, so each read takes the store of the rule's server.
     */
    private val store get() = server.server.store

    private fun myScores(): AppDriver {
        server.signIn()
        return server.driver().launch().tap("我的").tap("ll_my_music")
    }

    /**
     * Gson's JsonPrimitive equality matches the string "5901" only against a string element, so an
     * id kept in opernIds as a number would not be found.
     */
    private fun lessonsWith(opernId: String) =
        store.all("lessons", "studentId", "1001").filter { it.has("opernIds") && it.getAsJsonArray("opernIds").contains(JsonPrimitive(opernId)) }

    private fun collected(opernId: String) = store.all("collections", "opernId", opernId).isNotEmpty()

    @Test
    fun myScoresAddTheSelectedToTheRecentLessonAndDeleteAfterConfirming() {
        val driver = myScores()
        // Filtering keeps the screen's order, so the assertion checks both that the three entries
        // are present and that they appear in this order.
        assertEquals(listOf("布拉精品课 第一册", "自编练习曲", "稻香"), driver.texts().filter { it in listOf("布拉精品课 第一册", "自编练习曲", "稻香") })
        // The first selection box belongs to 5901, as the next assertion shows; committing adds it
        // to the recent lesson and returns to MainActivity.
        driver.tap("iv_select", 0).tap("btn_commit").advance(1500)
        assertEquals(1, lessonsWith("5901").size)
        assertTrue(driver.top.javaClass.simpleName == "MainActivity")
        driver.tap("ll_my_music")
        // iv_music_thumb 0 is the premium book, which opens MainMusicActivity in a later test, so
        // a long press on index 1 targets 自编练习曲 (5901), and deletion waits for 是.
        driver.hold("iv_music_thumb", 1).tap("是").advance(1500)
        assertEquals(null, store.find("operns", "id", "5901"))
        assertFalse(driver.texts().contains("自编练习曲"))
    }

    @Test
    fun theScoreLibraryListsTheBooksOfEachTag() {
        // The tag is added before the screen opens, so the tag list loaded from the server
        // includes it.
        store.array("bookTags").add(Store.obj("id", "8005", "tagName", "Jazz Piano", "tagValue", "jp"))
        val driver = myScores().tap("tv_right")
        assertTrue(driver.texts().contains("Jazz Piano"))
        assertEquals(listOf("双排键启蒙教程(上)", "流行金曲双排键版"), driver.texts().filter { it.startsWith("双排键启蒙") || it.startsWith("流行金曲") })
        driver.tap("考级")
        assertTrue(driver.texts().contains("双排键考级曲集 一级"))
    }

    @Test
    fun aBooksPiecesPreviewPlayAndCollect() {
        val driver = myScores().tap("tv_right").tap("双排键启蒙教程(上)")
        assertTrue(driver.texts().containsAll(listOf("小星星", "欢乐颂")))
        // The status acts as a toggle: the first tap collects 5001 and shows 已添加, and the second
        // tap removes it.
        driver.tap("tv_add_status", 0).advance(1500)
        assertTrue(collected("5001"))
        assertEquals("已添加", driver.text("tv_add_status", 0))
        driver.tap("tv_add_status", 0).advance(1500)
        assertFalse(collected("5001"))
        // The first piece's video plays natively from its url extra, while the second piece's
        // video opens in the web view.
        driver.tap("iv_video", 0)
        assertEquals("https://media.example/opern/5001.mp4", (driver.top as SimpleVideoActivity).intent.getStringExtra("url"))
        driver.back().tap("iv_video", 1)
        assertTrue(driver.top is AgentWebViewActivity)
        driver.back().tap("欢乐颂")
        // Opening 欢乐颂 shows page 1 of 2, and a library piece offers no edit button.
        assertEquals("1/2", driver.text("tv_right"))
        assertFalse(driver.has("btn_edit"))
    }

    @Test
    fun inLessonModeAPieceIsAddedToTheLesson() {
        server.signIn()
        val app = RuntimeEnvironment.getApplication()
        // Launched with lessonId 3008 and isFromMine false, the screen works in lesson mode.
        val driver = server.driver().launch(Intent(app, MusicActivity::class.java).putExtra("lessonId", "3008").putExtra("isFromMine", false))
        // These are the lessons already holding 5002, so the check below demands that exactly 3008
        // is appended and nothing else changes.
        val before = lessonsWith("5002").map { it.get("id").asString }
        driver.tap("双排键启蒙教程(上)").tap("tv_add_status", 1).advance(1500)
        assertEquals(before + "3008", lessonsWith("5002").map { it.get("id").asString })
        // In lesson mode the piece is linked to the lesson, not collected.
        assertFalse(collected("5002"))
    }

    @Test
    fun theSearchListsTheMatchesHighlightedWithTheirCountAndCollects() {
        val driver = myScores().tap("tv_right").tap("et_search")
        // enter sends the search action on the field after 小星 is typed.
        driver.type("et_search", "小星").enter("et_search")
        assertTrue(driver.text("tv_search_count").contains("1"))
        val name = (driver.find("tv_book_name") as TextView).text as Spanned
        assertEquals("小星星", name.toString())
        // There is exactly one colour span, covering characters 0 to 2 of 小星星, which are the two
        // typed characters; single() fails on zero or several spans.
        assertEquals(0 to 2, name.getSpans(0, name.length, ForegroundColorSpan::class.java).single().let { name.getSpanStart(it) to name.getSpanEnd(it) })
        driver.tap("tv_add_status").advance(1500)
        assertTrue(collected("5001"))
        driver.tap("tv_book_name")
        // The single page of 小星星 shows as 1/1.
        assertEquals("1/1", driver.text("tv_right"))
    }

    @Test
    fun thePreviewCountsThePagesAndItsEditOpensTheUploadScreen() {
        val driver = myScores().tap("iv_music_thumb", 1)
        assertEquals("1/2", driver.text("tv_right"))
        // Swiping forward and then back moves the counter from 1/2 to 2/2 and back to 1/2.
        assertEquals("2/2", driver.swipe("viewpager", 1).text("tv_right"))
        assertEquals("1/2", driver.swipe("viewpager", -1).text("tv_right"))
        driver.swipe("viewpager", 1)
        driver.tap("btn_edit")
        assertTrue(driver.top is UploadMusicActivity)
        assertEquals("自编练习曲", driver.text("et_music_title"))
        // The grid has three tiles: the score's two pages plus the add tile.
        assertEquals(3, (driver.find("ry_upload") as RecyclerView).adapter!!.itemCount)
    }

    @Test
    fun thePremiumBookOpensItsPiecesAndTheVideosByType() {
        val driver = myScores().tap("iv_music_thumb", 0)
        assertTrue(driver.top is MainMusicActivity)
        assertTrue(driver.texts().containsAll(listOf("第1课 认识双排键", "第2课 节奏与音色")))
        driver.tap("iv_right")
        assertEquals("基础乐理", driver.text("tv_type"))
        assertTrue(driver.texts().containsAll(listOf("认识五线谱", "节拍与节奏")))
        // The type picker switches the list to 演奏技巧, and a video from that list opens the native
        // player with its url.
        driver.tap("ll_type").tap("演奏技巧").tap("上下键盘的配合")
        assertEquals("https://media.example/video/3503.mp4", (driver.top as SimpleVideoActivity).intent.getStringExtra("url"))
    }
}
