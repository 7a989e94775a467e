package com.talsadex.student

import android.content.pm.PackageManager
import com.talsadex.stubserver.Store
import com.talsadex.stubserver.StubServer
import com.tencent.imsdk.v2.V2TIMGroupInfo
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import java.time.LocalDateTime
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaPlayer
import java.io.File
import java.net.Socket
import kotlin.system.exitProcess

/**
 * The start: the stub server (unless one already listens on the port of `student.server`), then the
 * app under Robolectric from the manifest's launcher activity. Commands on standard input:
 * `tap <id> [n]`, `hold <id> [n]`, `type <id> <text>`, `enter <id>`, `date <yyyy-mm-dd>`, `wheel <id> <text>`,
 * `scroll <id>`, `swipe <id> next|prev`, `pick <file>...`, `back`, `screen`, `teacher <text>` (the lesson's
 * teacher sends its class group a text), `quit`; after each it prints the shown views and
 * writes the screen to the PNG named by `screenshot` (target/screen.png).
 * Not a *Test class, so the test run skips it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class AppLauncher {
    @Test
    fun run() {
        val address = System.getProperty("student.server", "http://127.0.0.1:8080")
        System.setProperty("student.server", address)
        val port = address.substringAfterLast(':').trimEnd('/').toInt()
        val listening = runCatching { Socket("127.0.0.1", port).close() }.isSuccess
        val server = if (listening) null else StubServer(port).start()
        val driver = AppDriver { server?.inFlight() ?: 0 }
        val png = File(System.getProperty("screenshot", "target/screen.png"))
        fun show() {
            print(driver.screen())
            driver.external.forEach { println("-> outside the app: $it") }
            driver.external.clear()
            driver.screenshot(png)
            println("== screen -> ${png.absolutePath}")
        }
        // The host: the user allows the app's permissions; the media player plays any source (the recording of the microphone check, a video) for 60 s.
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(*app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions)
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60000, 0) }
        // The teacher (the teacher's app is not part of the project): creates the IM group of the lesson
        // in class, and `teacher <text>` sends that group a text, such as a command of TimListener.
        val teacher = V2TIMManager.createOtherMember()
        var room = ""
        server?.store?.let { store -> store.all("lessons", null, null).firstOrNull {
            val start = store.time(it.get("start"))
            Store.str(it, "lessonStatus").isEmpty() && start < LocalDateTime.now() && LocalDateTime.now() < start.plusMinutes(it.get("periodsTime").asLong)
        } }?.let { lesson ->
            room = Store.str(lesson, "roomId")
            teacher.login(Store.str(lesson, "teacherId"), "", null)
            teacher.ownGroupManager.createGroup(V2TIMGroupInfo().apply { groupID = room; groupType = "Public" }, null,
                object : V2TIMValueCallback<String> {
                    override fun onSuccess(id: String?) {}
                    override fun onError(code: Int, desc: String?) = println("!! teacher: $desc")
                })
        }
        driver.launch()
        show()
        var last = System.currentTimeMillis()
        while (true) {
            val line = readLine()?.trim() ?: break
            if (line == "quit") break // Maven's exec does not hand on the end of its input
            if (line.isEmpty()) continue
            // the app's clock has run on while the user read the screen (tips go, countdowns tick)
            driver.advance(System.currentTimeMillis() - last)
            val words = line.split(" ", limit = 3)
            runCatching {
                when (words[0]) {
                    "tap" -> driver.tap(words[1], words.getOrNull(2)?.toInt() ?: 0)
                    "hold" -> driver.hold(words[1], words.getOrNull(2)?.toInt() ?: 0)
                    "type" -> driver.type(words[1], words.getOrElse(2) { "" })
                    "enter" -> driver.enter(words[1])
                    "date" -> words[1].split("-").map { it.toInt() }.let { driver.date(it[0], it[1], it[2]) }
                    "wheel" -> driver.wheel(words[1], words[2])
                    "scroll" -> driver.scroll(words[1])
                    "swipe" -> driver.swipe(words[1], if (words.getOrNull(2) == "prev") -1 else 1)
                    "pick" -> driver.pick(*line.split(" ").drop(1).map { File(it) }.toTypedArray())
                    "back" -> driver.back()
                    "screen" -> driver.settle()
                    "teacher" -> teacher.sendGroupTextMessage(line.substringAfter(' '), room, 0, null).also { driver.settle() }
                    else -> error("commands: tap <id> [n], hold <id> [n], type <id> <text>, enter <id>, date <yyyy-mm-dd>, wheel <id> <text>, scroll <id>, swipe <id> next|prev, pick <file>..., back, screen, teacher <text>, quit")
                }
            }.onFailure { println("!! ${it.message}") }
            show()
            last = System.currentTimeMillis()
        }
        server?.stop()
    }
}

fun main() {
    val result = JUnitCore().run(AppLauncher::class.java)
    result.failures.forEach { println(it.trace) }
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}
