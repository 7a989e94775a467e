/*
 * Acts as the launch router and, for a logged-in user, the tabbed home screen. onCreate checks
 * MMKV in a fixed order: first run goes to GuideActivity; the IM SDK is then initialised in the
 * main process; a missing token goes to LoginActivity; and a deviceModel of 2 goes to
 * DeviceMainActivity. Each redirect finishes this activity and returns before any layout is set.
 * Only when all checks pass does it build a five-item bottom tab bar bound to a pager of five
 * fragments, register with EventBus and ask the server about a forced update.
 */
package com.talsadex.student.ui

import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.talsadex.baselib.ext.KLog
import com.talsadex.student.R
import com.talsadex.student.Route
import com.talsadex.student.entity.BaseEntity
import com.talsadex.student.entity.upload.UploadEntity
import com.talsadex.student.eventbus.Event
import com.talsadex.student.mmkv.DataKey
import com.talsadex.student.net.RetrofitClient
import com.talsadex.student.net.StringObserver
import com.talsadex.student.ui.adapter.MyViewPagerAdapter
import com.talsadex.student.ui.appointment.TeacherFragment
import com.talsadex.student.ui.device.DeviceMainActivity
import com.talsadex.student.ui.guide.GuideActivity
import com.talsadex.student.ui.home.HomeFragment
import com.talsadex.student.ui.login.LoginActivity
import com.talsadex.student.ui.mine.MineFragment
import com.talsadex.student.ui.sparring.SparringFragment
import com.talsadex.student.ui.timetable.TimeTableFragment
import com.talsadex.student.utils.AppUtil
import com.talsadex.student.utils.DeviceInfoUtil
import com.talsadex.student.widget.NoTouchViewPager
import com.talsadex.student.widget.SpecialRoundTab
import com.talsadex.student.widget.SpecialTab
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener
import com.kongzue.dialog.util.BaseDialog
import com.kongzue.dialog.v3.MessageDialog
import com.tencent.imsdk.session.SessionWrapper
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMSDKConfig
import com.tencent.imsdk.v2.V2TIMSDKListener
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import me.jessyan.autosize.AutoSizeCompat
import me.majiajie.pagerbottomtabstrip.NavigationController
import me.majiajie.pagerbottomtabstrip.PageNavigationView
import me.majiajie.pagerbottomtabstrip.item.BaseTabItem
import me.majiajie.pagerbottomtabstrip.listener.OnTabItemSelectedListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : AppCompatActivity() {
    /**
     * Assigned only after every redirect check in onCreate has passed; toJumpAppointment reads it
     * to switch tabs.
     */
    private lateinit var controller: NavigationController
    private val serviceJob = SupervisorJob()
    private val serviceScope = CoroutineScope(Dispatchers.IO + serviceJob)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // MMKV requires MMKV.initialize to have run before defaultMMKV is used; the keys read
        // below come from DataKey.
        val mmkv = MMKV.defaultMMKV()
        AppUtil.initDialogSetting(applicationContext)
        // Screen metrics are read only for the debug logs below; the dp values divide pixels by
        // density, e.g. 1080 px at density 3.0 logs 360 dp.
        val wm = getSystemService(WINDOW_SERVICE) as WindowManager
        val metrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(metrics)

        val widthPixels= metrics.widthPixels
        val heightPixels= metrics.heightPixels
        val density= metrics.density
        val densityDpi= metrics.densityDpi

        KLog.d("屏幕宽度（像素）："+ widthPixels)
        KLog.d("屏幕高度（像素）："+ heightPixels)
        KLog.d("屏幕密度（0.75 / 1.0 / 1.5）："+ density)
        KLog.d("屏幕密度dpi（120 / 160 / 240）："+ densityDpi)

        KLog.d("屏幕宽度（dp）："+ (widthPixels / density).toInt())
        KLog.d("屏幕高度（dp）："+ (heightPixels / density).toInt())
        // Route.URL_TYPE is set before any of the redirects below, so it is in place whichever
        // screen starts next; with no stored urlType it becomes 2.
        Route.URL_TYPE=mmkv.decodeInt(DataKey.urlType,2)
        // isFirst defaults to true, so on first launch the flag is written false before the guide
        // opens and the next launch skips the guide; finish plus return stop onCreate before the
        // theme or layout is set.
        if (mmkv.decodeBool(DataKey.isFirst, true)) {
            mmkv.encode(DataKey.isFirst, false)
            startActivity(Intent(this, GuideActivity::class.java))
            finish()
            return
        }

        // SessionWrapper.isMainProcess limits IM SDK initialisation to the main process. It runs
        // after the guide check but before the token check, so launches that go on to
        // LoginActivity also initialise it.
        if (SessionWrapper.isMainProcess(this)) { //主进程初始化，需要做过滤
            val config = V2TIMSDKConfig()
            config.logLevel = 3
            V2TIMManager.getInstance().initSDK(this, 0 /* IM SDKAppID */, config,
                object : V2TIMSDKListener() {
                    override fun onConnecting() {

                    }

                    // On each successful connection, any IM session that is logged in or still
                    // logging in is logged out; both outcomes of the logout are only logged.
                    override fun onConnectSuccess() {
                        KLog.e("TIM状态:" + V2TIMManager.getInstance().loginStatus)
                        if (V2TIMManager.getInstance().loginStatus
                            == V2TIMManager.V2TIM_STATUS_LOGINED
                            || V2TIMManager.getInstance().loginStatus
                            == V2TIMManager.V2TIM_STATUS_LOGINING
                        ) {
                            V2TIMManager.getInstance().logout(object : V2TIMCallback {
                                override fun onSuccess() {
                                    KLog.e("TIM退出登录成功")
                                }

                                override fun onError(code: Int, desc: String) {
                                    KLog.e("TIM退出登录失败")
                                }
                            })
                        }
                    }

                    override fun onConnectFailed(code: Int, error: String) {

                    }


                })
        }

        // A token absent from MMKV decodes to the empty default and is treated like an empty one,
        // sending the user to LoginActivity.
        if (mmkv.decodeString(DataKey.userToken, "")!!.isEmpty()) {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
            return
        }
        KLog.e("用户token:" + mmkv.decodeString(DataKey.userToken, ""))
        // Logged-in users whose stored deviceModel is 2 get DeviceMainActivity instead of the tab
        // screen; any other value, including the default 0, continues below.
        if (mmkv.decodeInt(DataKey.deviceModel, 0) == 2) {
            startActivity(Intent(this, DeviceMainActivity::class.java))
            finish()
            return
        }

//        设置theme
        setTheme(R.style.AppTheme)
        // The setTheme call above must come before this so the inflated views take AppTheme's
        // attributes; redirected launches never inflate activity_main.
        setContentView(R.layout.activity_main)

        // Registered only after the early returns, so only the tab screen receives events;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this)
        val pageBottomTabLayout = findViewById<PageNavigationView>(R.id.navigation_bar)

        // Items are added in the same order as the fragments list below, so tab index i shows
        // fragment i; the middle item is built with newRoundItem.
        controller = pageBottomTabLayout.custom()
            .addItem(
                newItem(
                    R.drawable.tab_time_nor,
                    R.drawable.tab_time_per,
                    getString(R.string.title_subscribe)
                )
            )
            .addItem(
                newItem(
                    R.drawable.tab_classtable_nor,
                    R.drawable.tab_classtable_sel,
                    getString(R.string.title_classtable)
                )
            )
            .addItem(
                newRoundItem(
                    R.drawable.tab_class_nor,
                    R.drawable.tab_class_per_need,
                    getString(R.string.title_home)
                )
            )
            .addItem(
                newItem(
                    R.drawable.tab_peilian_nor,
                    R.drawable.tab_peilian_per,
                    getString(R.string.title_peilian)
                )
            )
            .addItem(
                newItem(
                    R.drawable.tab_me_nor,
                    R.drawable.tab_me_per,
                    getString(R.string.title_mine)
                )
            )
            .build()

        // The literal 5 passed to MyViewPagerAdapter equals this list's size, so adding a tab
        // means changing the tab items, this list and that number together.
        val fragments = ArrayList<Fragment>()
        fragments.add(TeacherFragment())
        fragments.add(TimeTableFragment())
        fragments.add(HomeFragment())// 中间Item的序号变为2
        fragments.add(SparringFragment())//陪练
        fragments.add(MineFragment())
        findViewById<NoTouchViewPager>(R.id.view_pager).adapter = MyViewPagerAdapter(
            supportFragmentManager,
            5, fragments
        )
        // Linking the controller to the pager keeps the selected tab and the shown page in step;
        // setSelect(2) then opens HomeFragment, the middle item, at start.
        controller.setupWithViewPager(findViewById<NoTouchViewPager>(R.id.view_pager))
        controller.setSelect(2)
        // The listener only writes debug logs; page switching itself comes from
        // setupWithViewPager.
        controller.addTabItemSelectedListener(object : OnTabItemSelectedListener {
            override fun onSelected(index: Int, old: Int) {
                Log.d("aaa", "onSelected:index:" + index + "old:" + old)

            }

            override fun onRepeat(index: Int) {
                Log.d("aaa", "onRepeat" + index)
            }
        })
        // The update check runs only for users who reached the tab screen.
        getVersionInfo()
    }

    //新建一个Item
    private fun newItem(drawable: Int, checkedDrawable: Int, text: String): BaseTabItem {
        val normalItemView = SpecialTab(this)
        normalItemView.initialize(drawable, checkedDrawable, text)
        normalItemView.setTextDefaultColor(ContextCompat.getColor(this, R.color.color_tab_gray))
        normalItemView.setTextCheckedColor(ContextCompat.getColor(this, R.color.color_tab_black))
        return normalItemView
    }

    /**
     * Differs from newItem only in using SpecialRoundTab; both show gray text when unselected and
     * black when selected.
     */
    private fun newRoundItem(drawable: Int, checkedDrawable: Int, text: String): BaseTabItem {
        val normalItemView = SpecialRoundTab(this)
        normalItemView.initialize(drawable, checkedDrawable, text)
        normalItemView.setTextDefaultColor(ContextCompat.getColor(this, R.color.color_tab_gray))
        normalItemView.setTextCheckedColor(ContextCompat.getColor(this, R.color.color_tab_black))
        return normalItemView
    }

    /**
     * Runs each time resources are fetched, so the density is re-applied every time: tablets use
     * AutoSize's global settings, and other devices are scaled on width against 667 dp before
     * super's resources are returned.
     */
    override fun getResources(): Resources {
        if(AppUtil.isPadDevice(applicationContext)){
            AutoSizeCompat.autoConvertDensityOfGlobal(super.getResources())
        }else{
            AutoSizeCompat.autoConvertDensity(super.getResources(), 667f, true)
        }
        return super.getResources()
    }

    /**
     * Requests the update record for deviceType 3 and parses it as BaseEntity<UploadEntity>. A
     * dialog appears only for a successful response with forceUpdate 1 and a newer version; onFail
     * is empty, so network errors pass silently.
     */
    private fun getVersionInfo() {//版本更新
        val param = HashMap<String, String>()
        param["deviceType"] = "3"
        RetrofitClient.getInstance().get("/simsApp/queryByDeviceType", param, object : StringObserver() {
            override fun onSuccess(resultJson: String) {
                KLog.e("数据更新:$resultJson")
                val entity = Gson().fromJson<BaseEntity<UploadEntity>>(resultJson,
                    object : TypeToken<BaseEntity<UploadEntity>>() {}.type)

                if (entity.isSuccessful) {
                    val data = entity.result
                    val nowVersion: String = DeviceInfoUtil.getVersionName(this@MainActivity)
                    // versionCode holds a dotted string here and is compared with the installed
                    // versionName.
                    val newVersion: String = entity.result!!.versionCode!!
                    // Each part is padded to four digits and the results compared as strings, so
                    // the parts compare as numbers: "1.9.0" < "1.10.0" triggers the prompt.
                    val nowPadded: String = nowVersion.split(".").joinToString("") { it.padStart(4, '0') }
                    // For example "2.15" becomes "00020015".
                    val newPadded: String = newVersion.split(".").joinToString("") { it.padStart(4, '0') }

                    // Only forced updates are handled; a record whose forceUpdate is anything
                    // other than 1 shows nothing.
                    if (data?.forceUpdate == 1) {
                        if (nowPadded < newPadded) {
                            // setCancelable(false) keeps the user from dismissing the dialog
                            // without its single button.
                            MessageDialog.show(this@MainActivity, data?.title, data?.upgradeDesc,
                                "是").setCancelable(false)
                                .setButtonOrientation(LinearLayout.HORIZONTAL)
                                .setOnOkButtonClickListener(object : OnDialogButtonClickListener {
                                    override fun onClick(baseDialog: BaseDialog, v: View): Boolean {
                                        // The button opens upgradeUrl with ACTION_VIEW, handing
                                        // the link to whichever app handles it, such as a browser.
                                        val uri = Uri.parse(data?.upgradeUrl)
                                        val intent = Intent(Intent.ACTION_VIEW, uri)
                                        startActivity(intent)
                                        return false
                                    }
                                })
                        }
                    }

                }
            }

            override fun onFail(e: Throwable) {
            }
        })
    }




    /**
     * 跳转到预约页
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun toJumpAppointment(event: Event<*>) {
        // Every Event posted to EventBus arrives here on the main thread; only code 10010 acts,
        // selecting tab 0 (TeacherFragment), and other codes are ignored.
        when (event.code) {
            10010 ->{
                controller.setSelect(0)
            }
        }

    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
