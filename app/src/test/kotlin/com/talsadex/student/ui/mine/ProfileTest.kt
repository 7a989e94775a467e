/*
 * Drives the student app's 我的 tab against the test server and checks each change twice: once in
 * the server's store and once on screen. The top-level helpers are shared with the upload tests in
 * the music package. picture writes a JPEG into the app's cache for a pick, and allow answers the
 * permission request the app sent before that pick. Each test opens the tab through mine(), which
 * signs in before launching. student() reads back the record of student 1001 after the screens
 * have sent their requests.
 */
package com.talsadex.student.ui.mine

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.ImageView
import com.talsadex.student.AppDriver
import com.talsadex.student.TestServer
import com.talsadex.student.ui.MainActivity
import com.talsadex.student.ui.login.LoginActivity
import com.talsadex.student.ui.mine.userinfo.UserInfoActivity
import com.talsadex.student.ui.webview.AgentWebViewActivity
import com.talsadex.student.waitUntil
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import kotlin.random.Random

/** A picture of random pixels (so that it does not compress to nothing), as a camera or the gallery holds. */
fun picture(name: String, width: Int, height: Int): File {
    // Seeding with the name's hash gives the same name the same pixels on every run, while
    // different names, such as the six pages of the upload tests, give different images.
    val random = Random(name.hashCode())
    // Each pixel is a random int whose top byte is forced to 0xff, so the colour channels stay
    // random but every pixel is fully opaque.
    val bitmap = Bitmap.createBitmap(IntArray(width * height) { random.nextInt() or (0xff shl 24) }, width, height, Bitmap.Config.ARGB_8888)
    val file = File(RuntimeEnvironment.getApplication().cacheDir, "$name.jpg")
    // use closes the stream even if compress throws.
    FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
    return file
}

/** Answers the app's last permission request on the system's dialog: all allowed, or all denied. */
fun AppDriver.allow(allowed: Boolean = true): AppDriver {
    // Only the newest matching request is answered, and last throws if the app sent none, so allow
    // has to follow the tap that asks for permissions.
    val request = external.last { it.action == "android.content.pm.action.REQUEST_PERMISSIONS" }
    val names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!
    // Granting on the application's shadow first makes later permission checks agree with the
    // result sent back; on denial nothing is granted.
    if (allowed) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*names)
    // The result returns the requested names with one code each, 0 for granted and -1 for denied
    // as in PackageManager, to the activity on top.
    shadowOf(top).receiveResult(request, Activity.RESULT_OK, Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(names.size) { if (allowed) 0 else -1 }))
    return settle()
}

/** The profile, the settings and the password: each change goes to the server and comes back on the screens. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProfileTest {
    @get:Rule
    val server = TestServer()

    /**
     * The !! fails the test at once if the seeded student 1001 is missing from the store.
     */
    private fun student() = server.server.store.find("students", "id", "1001")!!

    private fun mine(): AppDriver {
        server.signIn()
        return server.driver().launch().tap("我的")
    }

    @Test
    fun nameGenderAndBirthChangeOnTheServerAndTheHeader() {
        // iv_thumb on the tab opens the user info screen, whose header starts with the seeded name
        // Tom.
        val driver = mine().tap("iv_thumb")
        assertEquals("Tom", driver.text("tv_nickname"))
        driver.tap("ll_nickname").type("et_nickname", "Jerry").tap("btn_confirm")
        driver.tap("ll_sex").tap("女")
        driver.tap("ll_birthday")
        driver.date(2013, 3, 8).tap("OK")
        // The expected text pads the month but not the day, so date(2013, 3, 8) shows as
        // 2013-03-8, and the server stores the same string.
        assertEquals("2013-03-8", driver.text("tv_birthday"))
        // Choosing 女 is stored as gender "0", and engName carries the nickname typed above.
        assertEquals(listOf("Jerry", "0", "2013-03-8"), listOf("engName", "gender", "birth").map { student().get(it).asString })
        driver.back()
        // Back on the tab, the header shows the new name, so it was reloaded after the edit.
        assertEquals("Jerry", driver.text("tv_nickname"))
    }

    @Test
    fun avatarIsPickedCompressedAndUploadedThroughOss() {
        val original = picture("avatar", 1700, 1700)
        val driver = mine().tap("iv_thumb").tap("iv_user_thumb").allow().pick(original)
        // The upload finishes off the main thread, so the store is polled until the avatar field
        // is filled before the screen settles.
        waitUntil { student().get("avatar").asString.isNotEmpty() }
        driver.settle().advance(1500)
        val avatar = student().get("avatar").asString
        // The address must lie under folder 1001 on the test server's own port, which shows the
        // file went through the stubbed OSS upload.
        assertTrue(avatar, avatar.startsWith("http://localhost:${server.server.port()}/prod/simsRescource/1001/"))
        // the stored picture is the compressed one (Luban halves a side of 1700), read back from the server
        val stored = BitmapFactory.decodeStream(URL(avatar).openStream())
        assertEquals(850, stored.width)
        driver.back()
        assertTrue(driver.top is MainActivity)
        // After the return to MainActivity, the tab's header image holds a drawable.
        assertTrue((driver.find("iv_thumb") as ImageView).drawable != null)
    }

    @Test
    fun settingsShowTheVersionAndTheAgreementAndLogOutAfterConfirming() {
        val driver = mine().tap("ll_setting")
        // The version text only has to contain 1.0.
        assertTrue(driver.text("tv_version_name").contains("1.0"))
        driver.tap("rl_note")
        assertTrue(driver.top is AgentWebViewActivity)
        assertEquals("http://127.0.0.1:${server.server.port()}/simsPage/studentProtocol", driver.top.intent.getStringExtra("url"))
        // Logout waits for the 是 confirmation; afterwards the app is on the login screen, the
        // stored token is cleared and the server holds no tokens.
        driver.back().tap("btn_logout").tap("是").advance(1500)
        assertTrue(driver.top is LoginActivity)
        assertEquals("", MMKV.defaultMMKV().decodeString("user_token"))
        assertTrue(server.server.store.tokens.isEmpty())
    }

    @Test
    fun changedPasswordLogsOutAndTheNewOneLogsIn() {
        val driver = mine().tap("ll_setting").tap("rl_password")
        // A correct old password and a matching confirmation are accepted, and the app then logs
        // out so the user has to sign in again.
        driver.type("et_old_pwd", "123456").type("et_new_pwd", "654321").type("et_confirm_pwd", "654321").tap("btn_confirm").advance(1500)
        assertTrue(driver.top is LoginActivity)
        // Signing in with 654321 reaches MainActivity, which proves the server stored the new
        // password.
        driver.type("et_account", "13800000001").type("et_password", "654321").tap("btn_login").advance(1500)
        assertTrue(driver.top is MainActivity)
    }

    @Test
    fun aWrongOldPasswordOrADifferentConfirmationIsRefused() {
        val driver = mine().tap("ll_setting").tap("rl_password")
        driver.type("et_old_pwd", "111111").type("et_new_pwd", "654321").type("et_confirm_pwd", "654321").tap("btn_confirm")
        // A wrong old password is refused with 原密码错误 shown among the screen's texts.
        assertTrue(driver.texts().contains("原密码错误"))
        // advance(1500) lets the first message pass before the second check; only the confirmation
        // is retyped, and it differs from the new password in its last digit.
        driver.advance(1500).type("et_old_pwd", "123456").type("et_confirm_pwd", "654320").tap("btn_confirm")
        assertTrue(driver.texts().contains("新密码与确认密码不一致"))
        // Neither refused attempt changed the stored password.
        assertEquals("123456", student().get("password").asString)
    }
}
