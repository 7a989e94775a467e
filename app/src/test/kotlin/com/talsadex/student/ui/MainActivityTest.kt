/*
 * Launches the app with different saved state and checks which activity ends up on top. All state
 * is written before launch, either straight into MMKV or through TestServer.signIn, because the
 * routing reads it at start.
 */
package com.talsadex.student.ui

import androidx.viewpager.widget.ViewPager
import com.talsadex.student.R
import com.talsadex.student.TestServer
import com.talsadex.student.ui.device.DeviceMainActivity
import com.talsadex.student.ui.guide.GuideActivity
import com.talsadex.student.ui.login.LoginActivity
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The launcher routes: first run to the guide, no token to login, device mode 2 to the device screen, else the tabs. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val server = TestServer()

    @Test
    fun firstRunOpensTheGuide() {
        // Nothing is written beforehand, so the guide flag is unset and the first-run route is
        // taken.
        assertTrue(server.driver().launch().top is GuideActivity)
    }

    @Test
    fun noTokenOpensLogin() {
        // Only the guide flag is set; no token is saved, so routing falls through to login.
        MMKV.defaultMMKV().encode("isFirst", false)
        assertTrue(server.driver().launch().top is LoginActivity)
    }

    @Test
    fun deviceModeOpensTheDeviceScreen() {
        server.signIn(deviceModel = 2)
        assertTrue(server.driver().launch().top is DeviceMainActivity)
    }

    @Test
    fun loggedInOpensTheTabsOnHome() {
        server.signIn()
        val driver = server.driver().launch()
        assertTrue(driver.top is MainActivity)
        // The pager opens on index 2, the home page; index 0 is the teachers tab.
        assertEquals(2, driver.top.findViewById<ViewPager>(R.id.view_pager).currentItem)
        assertTrue(driver.has("banner"))
    }
}
