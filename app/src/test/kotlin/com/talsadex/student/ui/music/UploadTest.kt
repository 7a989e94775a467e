/*
 * Drives the score upload screen and checks what arrives in the stub store. upload() opens
 * MainActivity first and then the upload screen for lesson 3008, so the tabs can be reached once
 * the upload ends. Pictures come from the shared picture helper and pass the permission step
 * through allow. pages() and width() fetch the stored page URLs from the server and decode them,
 * so the checks see the uploaded files, not the chosen ones.
 */
package com.talsadex.student.ui.music

import android.content.Intent
import android.graphics.BitmapFactory
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonPrimitive
import com.talsadex.student.AppDriver
import com.talsadex.student.TestServer
import com.talsadex.student.entity.classtable.music.MusicItemTouchCallback
import com.talsadex.student.ui.mine.allow
import com.talsadex.student.ui.mine.picture
import com.talsadex.student.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.net.URL

/** Uploading a score's pages through OSS, and editing a stored score. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class UploadTest {
    @get:Rule
    val server = TestServer()

    private val store get() = server.server.store

    /** The upload screen of lesson 3008, as its upload button in the timetable opens it. */
    private fun upload(): AppDriver {
        server.signIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), UploadMusicActivity::class.java).putExtra("lesson_id", "3008")
        // Launching the main screen first puts it under the upload screen, so the 我的 tab can be
        // tapped after the upload.
        return server.driver().launch().launch(intent)
    }

    /**
     * The !! fails the test if no score has that name.
     */
    private fun pages(opernName: String) =
        store.find("operns", "opernName", opernName)!!.getAsJsonArray("pages").map { it.asJsonObject.get("webUrl").asString }

    /**
     * use closes the stream after decoding; a response that is not an image makes decodeStream
     * return null, and reading width then fails the test.
     */
    private fun width(url: String) = URL(url).openStream().use { BitmapFactory.decodeStream(it).width }

    /**
     * The count includes the add tile while it is shown.
     */
    private fun tiles(driver: AppDriver) = (driver.find("ry_upload") as RecyclerView).adapter!!.itemCount

    @Test
    fun aScoreIsUploadedWithItsPagesInTheOrderSetAndLinkedToTheLesson() {
        // tall is 300 wide and wide is 400 wide, so each page's width later identifies it.
        val driver = upload().type("et_music_title", "新练习曲").tap("rl_add").allow()
            .pick(picture("tall", 300, 400), picture("wide", 400, 300))
        // The view holders at positions 1 and 0 are passed straight to onMove, doing what a drag
        // of the second page onto the first would do.
        val list = driver.find("ry_upload") as RecyclerView
        // the second page dragged before the first
        MusicItemTouchCallback(list.adapter as UploadAdapter)
            .onMove(list, list.findViewHolderForAdapterPosition(1)!!, list.findViewHolderForAdapterPosition(0)!!)
        driver.settle().tap("btn_confirm")
        // Pages are uploaded in the background, so the test waits until both are recorded on the
        // score.
        waitUntil { store.find("operns", "opernName", "新练习曲")?.getAsJsonArray("pages")?.size() == 2 }
        driver.settle().advance(1500)
        // After the move, wide comes first, so the widths read 400 and then 300.
        assertEquals(listOf(400, 300), pages("新练习曲").map { width(it) })
        val id = store.find("operns", "opernName", "新练习曲")!!.get("id")
        // The new score's id has been added to lesson 3008's opernIds.
        assertTrue(store.find("lessons", "id", "3008")!!.getAsJsonArray("opernIds").contains(id))
        driver.tap("我的").tap("ll_my_music")
        assertTrue(driver.texts().contains("新练习曲"))
    }

    @Test
    fun anEmptyNameOrNoPagesIsCaughtBeforeAnyRequest() {
        val driver = upload().tap("btn_confirm")
        // Each missing input shows its own message; advance lets the first message pass before the
        // title is typed and the second check runs.
        assertTrue(driver.texts().contains("请先输入乐谱标题"))
        driver.advance(1500).type("et_music_title", "新练习曲").tap("btn_confirm")
        assertTrue(driver.texts().contains("请先从您的设备选取乐谱图片"))
        // No score was stored under the title.
        assertEquals(null, store.find("operns", "opernName", "新练习曲"))
    }

    @Test
    fun sixPagesFillTheGridAndDeletingOneBringsTheAddTileBack() {
        // Six distinct names give six different pictures.
        val driver = upload().tap("rl_add").allow().pick(*Array(6) { picture("page$it", 60, 80) })
        assertEquals(6, tiles(driver))
        // Six pages fill the grid, so the add tile is hidden.
        assertFalse(driver.has("rl_add"))
        driver.tap("iv_delete", 0)
        // There are still six tiles after the delete: five pages plus the returned add tile.
        assertEquals(6, tiles(driver))
        assertTrue(driver.has("rl_add"))
    }

    @Test
    fun editRenamesDeletesAStoredPageAndAddsANewOne() {
        server.signIn()
        // Opens the stored score 5901, thumbnail 1, in its preview and then in its edit screen.
        val driver = server.driver().launch().tap("我的").tap("ll_my_music").tap("iv_music_thumb", 1).tap("btn_edit")
        // Deleting a stored page changes the server at once, leaving only page 5912.
        driver.tap("iv_delete", 0).advance(1500)
        assertEquals(listOf("5912"), store.find("operns", "id", "5901")!!.getAsJsonArray("pages").map { it.asJsonObject.get("id").asString })
        driver.tap("rl_add").allow().pick(picture("wide", 400, 300)).type("et_music_title", "改过的练习曲").tap("btn_confirm")
        waitUntil { store.find("operns", "opernName", "改过的练习曲")?.getAsJsonArray("pages")?.size() == 2 }
        driver.settle().advance(1500)
        val pages = pages("改过的练习曲")
        // The kept page keeps its stored address, and the new page, 400 wide, follows it.
        assertEquals("https://media.example/upload/1001/5901-2.png", pages[0])
        assertEquals(400, width(pages[1]))
        assertTrue(driver.top is MyMusicActivity)
        assertTrue(driver.texts().contains("改过的练习曲"))
        // The score keeps id 5901, so the edit renamed it rather than creating a new one.
        assertEquals(JsonPrimitive("5901"), store.find("operns", "opernName", "改过的练习曲")!!.get("id"))
    }
}
