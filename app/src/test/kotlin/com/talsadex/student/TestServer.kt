package com.talsadex.student

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.talsadex.student.entity.classtable.PortalStudentLessonDateItemResponseDto
import com.talsadex.student.entity.BaseEntity
import com.talsadex.student.entity.user.UserInfo
import com.talsadex.student.ui.lesson.InClassActivity
import com.talsadex.stubserver.StubServer
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.net.HttpURLConnection
import java.net.URL

/**
 * A fresh stub server on a free port for each test; Route.BASE_URL points at it.
 */
class TestServer : ExternalResource() {
    lateinit var server: StubServer

    override fun before() {
        server = StubServer(0).start()
        System.setProperty("student.server", "http://127.0.0.1:${server.port()}")
    }

    override fun after() {
        server.stop()
    }

    /** A driver for the app against this server. */
    fun driver() = AppDriver(server)

    /**
     * Leaves the app as a finished login does (guide seen, token, user and phone saved), for the
     * student with this phone, through the server's login path; device mode 2 logs in as the
     * auxiliary device.
     */
    fun signIn(phone: String = "13800000001", deviceModel: Int = 1): UserInfo {
        val password = server.store.find("students", "mobilePhone", phone)!!.get("password").asString
        val path = if (deviceModel == 2) "loginByDevice" else "loginByInfo"
        val connection = URL("http://127.0.0.1:${server.port()}/simsAuthStudent/$path").openConnection() as HttpURLConnection
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use { it.write(Gson().toJson(mapOf("mobilePhone" to phone, "password" to password)).toByteArray()) }
        val reply = connection.inputStream.reader().readText()
        val user = Gson().fromJson<BaseEntity<UserInfo>>(reply, object : TypeToken<BaseEntity<UserInfo>>() {}.type).result
        val mmkv = MMKV.defaultMMKV()
        mmkv.encode("isFirst", false)
        mmkv.encode("user_token", if (deviceModel == 2) user.simsDevice!!.deviceToken else user.token)
        mmkv.encode("user_info", user)
        mmkv.encode("user_mobile", phone)
        mmkv.encode("device_model", deviceModel)
        return user
    }
}

/** Runs the main looper until the condition holds (replies arrive on it from the network thread). */
fun waitUntil(timeoutMs: Long = 10000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        ShadowLooper.idleMainLooper()
        Thread.sleep(5)
    }
}

/** The app recorded the entry into this lesson in progress and asked to open its class (not yet started). */
fun TestServer.assertEnteredClass(lessonId: String) {
    waitUntil { server.store.all("runItems", "lessonId", lessonId).size == 1 }
    val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    assertEquals(InClassActivity::class.java.name, intent.component!!.className)
    assertEquals(lessonId, intent.getParcelableExtra<PortalStudentLessonDateItemResponseDto>("data")!!.id)
}
