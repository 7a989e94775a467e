package com.talsadex.student

import com.google.gson.Gson
import com.talsadex.student.entity.user.UserInfo
import com.talsadex.stubserver.StubServer
import com.tencent.mmkv.MMKV
import org.junit.rules.ExternalResource
import org.robolectric.shadows.ShadowLooper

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
     * student with this phone; device mode 2 logs in as the auxiliary device.
     */
    fun signIn(phone: String = "13800000001", deviceModel: Int = 1): UserInfo {
        val student = server.store.find("students", "mobilePhone", phone)!!.deepCopy()
        val id = student.get("id").asString
        val token = server.store.newToken()
        if (deviceModel == 2) server.store.deviceTokens[token] = id else server.store.tokens[token] = id
        val user = Gson().fromJson(student, UserInfo::class.java)
        val mmkv = MMKV.defaultMMKV()
        mmkv.encode("isFirst", false)
        mmkv.encode("user_token", token)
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
