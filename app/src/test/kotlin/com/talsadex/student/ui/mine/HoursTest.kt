/*
 * Checks the hours screens of the mine tab against the server's seeded data: remaining and used
 * hours with their packages, the bill ledger with its month picker and tabs, the premium lessons
 * and the followed teachers. mine() signs in and opens the 我的 tab, and each test taps into one
 * screen and compares the texts and list sizes shown with the store. The ledger test adds bills to
 * the store first and derives from that same store the years and months the picker should offer.
 */
package com.talsadex.student.ui.mine

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talsadex.student.AppDriver
import com.talsadex.student.TestServer
import com.talsadex.student.ui.appointment.teacher.TeacherDetailActivity
import com.talsadex.student.ui.mine.hour.HourAdapter
import com.talsadex.student.ui.mine.hour.detail.DetailHourActivity
import com.talsadex.student.widget.wheel.RecyclerWheelView
import com.talsadex.stubserver.Store
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** My hours and their ledger, the premium lessons, the followed teachers. */
@RunWith(RobolectricTestRunner::class)
class HoursTest {
    @get:Rule
    val server = TestServer()

    private fun mine(): AppDriver {
        server.signIn()
        return server.driver().launch().tap("我的")
    }

    /**
     * The item count of the list's adapter, found by its view id.
     */
    private fun rows(driver: AppDriver, id: String) = (driver.find(id) as RecyclerView).adapter!!.itemCount

    @Test
    fun myHoursShowRemainingUsedAndThePackages() {
        val driver = mine().tap("ll_lesson_time")
        assertEquals(listOf("20", "10"), listOf(driver.text("tv_now"), driver.text("tv_already_num")))
        assertTrue(driver.texts().containsAll(listOf("双排键课时包(28课时)", "28节", "推荐好友赠送", "2节")))
    }

    @Test
    fun theLedgerListsTheBillsByMonthAndThePickerScrollsToTheMonthChosen() {
        val store = server.server.store
        // Fifteen extra gift bills of one hour each for student 1001, dated in the store's own
        // relative time format.
        repeat(15) { store.array("bills").add(Store.obj("studentId", "1001", "time", "-400 10:00", "billType", "1", "billName", "老学员赠送", "periods", 1)) }
        // the months of each year, newest first, as the picker is to offer them
        val months = store.all("bills", "studentId", "1001").map { store.time(it.get("time")) }.sortedDescending()
            .groupBy { it.year.toString() }.mapValues { (_, times) -> times.map { "%02d".format(it.monthValue) }.distinct() }
        val driver = mine().tap("ll_lesson_time").tap("iv_detail")
        val list = driver.find("ry_hour") as RecyclerView
        val adapter = list.adapter as HourAdapter
        // The adapter holds every bill of student 1001, the added ones included.
        assertEquals(store.all("bills", "studentId", "1001").size, adapter.data.size)
        // the totals header: every bill's hours, in the All tab too
        assertEquals(1, adapter.headerLayoutCount)
        assertEquals("35节", driver.text("tv_total_count"))
        // one sign a row: the newest, a refund and a deduction
        assertTrue(driver.texts().containsAll(listOf("+1节", "-2节")))
        assertFalse(driver.texts().any { it.startsWith("--") })

        driver.tap("ll_date")
        val years = driver.find("wheel_year") as RecyclerWheelView
        assertEquals(months.keys.toList(), years.data)
        val monthWheel = driver.find("wheel_month") as RecyclerWheelView
        assertEquals(months.values.first(), monthWheel.data)
        // the oldest month of this year: the package bought 60 days ago
        driver.wheel("wheel_month", monthWheel.data.last()).tap("btn_ok")
        val first = adapter.data.indexOfFirst { it.billName == "双排键课时包(28课时)" }
        assertEquals(adapter.headerLayoutCount + first, (list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())

        driver.tap("赠送")
        val gifts = (driver.find("ry_hour") as RecyclerView).adapter as HourAdapter
        // Sixteen gifts: the fifteen added here plus one already seeded in the store.
        assertEquals(16, gifts.data.size)
        assertTrue(gifts.data.all { it.billTypeDictText == "赠送" })
        // one back leaves the ledger, whichever tab it shows
        assertFalse(driver.back().top is DetailHourActivity)
    }

    @Test
    fun premiumLessonsListTheLessonsAndTheirHours() {
        val driver = mine().tap("ll_my_main")
        assertEquals(listOf("6节", "2节"), listOf(driver.text("tv_lesson_count"), driver.text("tv_expend_count")))
        assertEquals(3, rows(driver, "ry_lesson"))
    }

    @Test
    fun followedTeachersOpenTheirProfileAndUnfollowRemovesTheRow() {
        val driver = mine().tap("ll_my_collection")
        assertEquals(1, rows(driver, "ry_list"))
        driver.tap("tv_name")
        assertEquals("2001", (driver.top as TeacherDetailActivity).intent.getStringExtra("teacher_id"))
        // The unfollow takes effect after a delay; 1500 ms is enough for the store to change and
        // the empty text to show.
        driver.back().tap("btn_follow").advance(1500)
        assertTrue(server.server.store.all("follows", "studentId", "1001").isEmpty())
        assertTrue(driver.texts().contains("你还没有关注老师哦~"))
    }
}
