package com.talsadex.student

import com.talsadex.stubserver.StubServer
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
