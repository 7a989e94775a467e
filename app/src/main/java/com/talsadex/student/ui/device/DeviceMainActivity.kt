/*
 * Shows a student device's next lesson and lets it join the lesson's auxiliary camera once that
 * lesson has started. Each resume or pull-to-refresh clears the running countdown and chronometer.
 * Then getLessonData fetches the lesson list and hands the earliest unfinished lesson, or null, to
 * toggleLessonLayout. That method sets mLesson and canJoin, then runs either a countdown to the
 * start or an elapsed-time chronometer, and both call getLessonData again when their phase ends,
 * so the screen moves from lesson to lesson on its own. The popup menu logs out through
 * logoutAccount, which can chain loginByHost to sign straight back in with the saved credentials.
 */
package com.talsadex.student.ui.device

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.os.SystemClock
import android.view.View
import android.widget.Chronometer
import android.widget.LinearLayout
import android.widget.Toast

import com.talsadex.baselib.base.BaseMVVMActivity
import com.talsadex.baselib.ext.KLog
import com.talsadex.student.R
import com.talsadex.student.entity.BaseEntity
import com.talsadex.student.entity.leason.Lesson
import com.talsadex.student.entity.leason.LessonData
import com.talsadex.student.entity.user.UserInfo
import com.talsadex.student.net.RetrofitClient
import com.talsadex.student.net.StringObserver
import com.talsadex.student.trtc.CallService
import com.talsadex.student.ui.MainActivity
import com.talsadex.student.ui.login.LoginActivity
import com.talsadex.student.utils.AppUtil
import com.talsadex.student.utils.ParserTool
import com.talsadex.student.utils.TimeUtils
import com.talsadex.student.widget.CountDownView
import com.talsadex.student.widget.popup.DevicePop
import com.blankj.utilcode.util.ServiceUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener
import com.kongzue.dialog.util.BaseDialog
import com.kongzue.dialog.v3.MessageDialog
import com.kongzue.dialog.v3.TipDialog
import com.kongzue.dialog.v3.WaitDialog
import com.leaf.library.StatusBarUtil
import com.tencent.imsdk.session.SessionWrapper
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMSDKConfig
import com.tencent.imsdk.v2.V2TIMSDKListener
import com.tencent.mmkv.MMKV

import kotlinx.android.synthetic.main.activity_device_main.*

import me.jessyan.autosize.AutoSize
import me.jessyan.autosize.AutoSizeCompat

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.RuntimePermissions

/**
 * PermissionsDispatcher reads this annotation to provide openDebugCameraWithPermissionCheck and
 * the permission-result handler called in onRequestPermissionsResult.
 */
@RuntimePermissions
class DeviceMainActivity : BaseMVVMActivity() {
    /**
     * Countdown to the next lesson's start, non-null only while toggleLessonLayout has one
     * running; it is cancelled and cleared before each reload from onResume, pull-to-refresh and
     * its own finish callback.
     */
    private var mCountDownView: CountDownView? = null
    /**
     * True only while the chosen lesson has already started; every reset and every
     * toggleLessonLayout call first sets it back to false.
     */
    private var canJoin = false
    /**
     * Lesson currently shown and handed to FootClassActivity on join; null when no lesson
     * qualifies.
     */
    private var mLesson: Lesson? = null

    override fun getLayoutId() = R.layout.activity_device_main

    /**
     * Starts the call service for the activity's lifetime; onDestroy stops it again if it is still
     * running.
     */
    override fun initServiceManager() {
        CallService.start(this)
    }

    override fun initView() {
        StatusBarUtil.setTransparentForWindow(this)
        // With the status bar made transparent, the toolbar is padded down so its content is not
        // drawn under the status bar.
        StatusBarUtil.setPaddingTop(this, toolbar)

        refreshLayout.setEnableLoadMore(false)
        initTim()
    }

    private fun initTim() {
        val context: Context = this
        // Initializes the IM SDK only in the app's main process, so any other process of the same
        // app skips it.
        if (SessionWrapper.isMainProcess(context)) {
            val config = V2TIMSDKConfig()
            config.logLevel = 3
            V2TIMManager.getInstance().initSDK(
                context,
                0, // Tencent IM SDKAppID
                config,
                object : V2TIMSDKListener() {
                    override fun onConnecting() {
                        //当前会话正在连接腾讯云
                    }

                    override fun onConnectSuccess() {
                        //当前会话已经成功登录腾讯云
                    }

                    override fun onConnectFailed(code: Int, error: String) {
                        //当前会话登录腾讯云失败
                    }
                })
        }

    }

    override fun onResume() {
        super.onResume()
        // Clears the previous visit's countdown and chronometer before refetching, so a timer for
        // a stale lesson cannot keep running or trigger its own reload.
        canJoin = false
        mCountDownView?.cancle()
        mCountDownView = null
        tv_tip_content.stop()
        getLessonData()

    }

    override fun initListener() {
        btn_join.setOnClickListener {
            // canJoin is true only after toggleLessonLayout saw the lesson's start time pass;
            // otherwise a warning tip says the auxiliary camera can be joined only after the
            // lesson starts.
            if (!canJoin) {
                TipDialog.show(
                    this,
                    "课程开始后才可以加入辅助镜头",
                    TipDialog.TYPE.WARNING
                )
                return@setOnClickListener
            }
            val intent = Intent(this, FootClassActivity::class.java)
            // Passes the lesson chosen by toggleLessonLayout under the key leasonInfo.
            intent.putExtra("leasonInfo", mLesson)
            startActivity(intent)

        }

        refreshLayout.setOnRefreshListener {
            // Same reset as onResume; finishRefresh is called in both network callbacks, so the
            // spinner stops on success and on failure.
            canJoin = false
            mCountDownView?.cancle()
            mCountDownView = null
            tv_tip_content.stop()
            getLessonData()
        }
        rl_pop.setOnClickListener {
            // Returns this activity to the system density before the popup is built.
            AutoSize.cancelAdapt(this)
            val popup = DevicePop(this)
            popup.setMenuListener(object : DevicePop.MenuListener {
                override fun clickHostDevice() {
                    // Marks the device mode before logging out; loginByHost writes the same value
                    // again after a successful login.
                    MMKV.defaultMMKV().encode("device_model", 1)
                    logoutAccount(true)
                }

                override fun clickExit() {
                    MessageDialog
                        .show(
                            this@DeviceMainActivity,
                            "退出提示",
                            "您确认要退出登录吗?",
                            "是",
                            "否"
                        )
                        .setButtonOrientation(LinearLayout.HORIZONTAL)
                        .setOnOkButtonClickListener(object : OnDialogButtonClickListener {
                            override fun onClick(baseDialog: BaseDialog?, v: View?): Boolean {
                                // Logs out without re-login, which ends on MainActivity with the
                                // task cleared.
                                logoutAccount(false)

                                return false
                            }
                        })
                }

            })
            popup.setBackgroundColor(Color.TRANSPARENT)
                .showPopupWindow(view_point)

        }

        ll_check_camera.setOnClickListener {
            openDebugCameraWithPermissionCheck()

        }

    }

    /**
     * Runs only once both audio and camera permissions are granted through
     * openDebugCameraWithPermissionCheck; it opens the same screen as joining, but with type 2 and
     * no lesson.
     */
    @NeedsPermission(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
    fun openDebugCamera() {
        val intent = Intent(this, FootClassActivity::class.java)
        intent.putExtra("type", 2)
        startActivity(intent)
    }

    /**
     * Logs this device out on the server, then either signs back in as host (toHost) or restarts
     * at MainActivity. Codes 0 and 200 count as success. Code -1 sends the user to LoginActivity
     * with the task cleared. Any other code shows the server message as an error tip, and a
     * transport failure shows the exception message.
     */
    fun logoutAccount(toHost: Boolean) {
        WaitDialog.show(this, "请稍后")
        RetrofitClient.getInstance()
            .get("/simsAuthStudent/loginOutByDevice", object : StringObserver() {
                override fun onSuccess(resultJson: String?) {
                    if (resultJson != null) {
                        KLog.e(resultJson)
                        val result = ParserTool.getObjectByJson(
                            resultJson,
                            BaseEntity::class.java
                        ) as BaseEntity<*>
                        if (result.code == 0 || result.code == 200) {
                            // The success tip is skipped on the host path because loginByHost
                            // shows its own.
                            if (!toHost) {
                                TipDialog.show(
                                    this@DeviceMainActivity,
                                    result.message,
                                    TipDialog.TYPE.SUCCESS
                                )
                            }
                            // The stored token is overwritten with an empty string on both paths
                            // before navigating.
                            MMKV.defaultMMKV().encode("user_token", "")
                            if (toHost) {
                                loginByHost()
                            } else {
                                val intent = Intent(this@DeviceMainActivity, MainActivity::class.java)
                                // CLEAR_TASK together with NEW_TASK removes this activity and
                                // everything under it, so Back cannot return to the logged-out
                                // screen.
                                intent.flags =
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                startActivity(intent)
                            }

                        } else {
                            if (result.code == -1) {
                                val intent =
                                    Intent(this@DeviceMainActivity, LoginActivity::class.java)
                                intent.flags =
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                startActivity(intent)
                            } else {
                                TipDialog.show(
                                    this@DeviceMainActivity,
                                    result.message,
                                    TipDialog.TYPE.ERROR
                                )
                            }
                        }
                    }
                }

                override fun onFail(e: Throwable?) {
                    TipDialog.show(this@DeviceMainActivity, e?.message, TipDialog.TYPE.ERROR)
                }
            })

    }

    /**
     * Signs back in with the phone number and password kept in the saved user_info. On success it
     * stores the new token, device_model 1 and the returned user, then restarts MainActivity with
     * the task cleared. The body is parsed with a TypeToken so result comes back typed as
     * UserInfo. Result codes are handled as in logoutAccount.
     */
    private fun loginByHost() {
        val mmkv = MMKV.defaultMMKV()
        val userInfo = mmkv.decodeParcelable("user_info", UserInfo::class.java)
        val map = HashMap<String, String>()
        // Precondition: user_info must already be stored; a missing entry throws here before any
        // request is sent.
        map["mobilePhone"] = userInfo!!.mobilePhone
        map["password"] = userInfo.password
        RetrofitClient.getInstance().post(
            "/simsAuthStudent/loginByInfo",
            map,
            object : StringObserver() {
                override fun onSuccess(resultJson: String?) {
                    if (resultJson != null) {
                        KLog.e(resultJson)
                        val result: BaseEntity<UserInfo> = Gson().fromJson(
                            resultJson,
                            object : TypeToken<BaseEntity<UserInfo>>() {}.type
                        )
                        if (result.code == 0 || result.code == 200) {
                            TipDialog.show(
                                this@DeviceMainActivity,
                                result.message,
                                TipDialog.TYPE.SUCCESS
                            )
                            mmkv.encode("user_token", result.result?.token)
                            mmkv.encode("device_model", 1)
                            mmkv.encode("user_info", result.result)
                            val intent = Intent(this@DeviceMainActivity, MainActivity::class.java)
                            intent.flags =
                                Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                            startActivity(intent)

                        } else {
                            if (result.code == -1) {
                                val intent =
                                    Intent(this@DeviceMainActivity, LoginActivity::class.java)
                                intent.flags =
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                startActivity(intent)
                            } else {
                                TipDialog.show(
                                    this@DeviceMainActivity,
                                    result.message,
                                    TipDialog.TYPE.ERROR
                                )
                            }
                        }
                    }
                }

                override fun onFail(e: Throwable?) {
                    TipDialog.show(this@DeviceMainActivity, e?.message, TipDialog.TYPE.ERROR)
                }
            })
    }


    /**
     * Fetches the home lesson list and picks the lesson to show. The body is first parsed untyped
     * only to pass ParserTool.checkBaseResult; unless that returns true nothing else happens and
     * the layout keeps its reset state. Otherwise it is parsed again with a TypeToken into a list
     * of LessonData, of which only the first entry is used.
     */
    private fun getLessonData() {
        RetrofitClient.getInstance()
            .get("/simsLesson/homeStudentLessonList", object : StringObserver() {
                override fun onSuccess(result: String?) {
                    // Stops the refresh spinner after 200 ms, whatever the body holds.
                    refreshLayout.finishRefresh(200)
                    if (result != null) {
                        KLog.e(result)
                        var entity = Gson().fromJson(result, BaseEntity::class.java)
                        if (ParserTool.checkBaseResult(
                                this@DeviceMainActivity,
                                entity
                            ) == true
                        ) {
                            val lessonEntity: BaseEntity<List<LessonData>> =
                                Gson().fromJson(
                                    result,
                                    object :
                                        TypeToken<BaseEntity<List<LessonData>>>() {}.type
                                )
                            if (lessonEntity.result != null && lessonEntity.result!!.isNotEmpty()) {
                                val theDate = lessonEntity.result!![0]
                                if (theDate.lessons != null && theDate.lessons?.isNotEmpty() == true) {
                                    // Sorts by start time, then drops lessons whose end has
                                    // passed. For example, at 11:00 with lessons at 09:00–10:00
                                    // and 14:00–15:00, only the 14:00 lesson remains and becomes
                                    // lessons[0].
                                    val lessons = theDate.lessons!!.sortedBy {
                                        TimeUtils.getTimeByStr(
                                            it.lessonStart
                                        )
                                    }
                                        .filter {
                                            TimeUtils.getTimeByStr(
                                                it.lessonEnd
                                            ) > System.currentTimeMillis()
                                        }

                                    if (!lessons.isNullOrEmpty() && lessons.isNotEmpty()) {
                                        toggleLessonLayout(lessons[0])
                                    } else {
                                        // An empty filtered list, an empty lessons list and an
                                        // empty result all fall back to the no-lesson text.
                                        toggleLessonLayout(null)
                                    }

                                } else {
                                    toggleLessonLayout(null)
                                }

                            } else {
                                toggleLessonLayout(null)
                            }

                        }
                    }
                }

                // On network failure the layout also falls back to the no-lesson state, which
                // clears mLesson.
                override fun onFail(e: Throwable?) {
                    refreshLayout.finishRefresh(200)
                    Toast.makeText(this@DeviceMainActivity, "连接服务器失败", Toast.LENGTH_SHORT).show()
                    toggleLessonLayout(null)
                }
            })
    }

    /**
     * Shows one of three states for item: a countdown when the lesson starts within six hours, an
     * elapsed-time chronometer once it has started, or the no-lesson text for null. A lesson more
     * than six hours away is handled by calling itself with null. Both timers call getLessonData
     * when their phase ends, and that call picks the next lesson.
     */
    private fun toggleLessonLayout(item: Lesson?) {
        mLesson = item
        // Everything is reset first, so each state turns on only what it needs.
        canJoin = false
        tv_tip_content_small.visibility = View.GONE
        tv_tip_content.textSize = 18f
        if (item != null) {
            val startTime = TimeUtils.getTimeByStr(item.lessonStart)
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis < startTime) {
                val distance = startTime - currentTimeMillis
                //相差六小时以内
                if (distance <= 6 * 60 * 60 * 1000) {
                    mCountDownView = CountDownView(distance, 1000, tv_tip_content)
                    mCountDownView?.setListener(object : CountDownView.FinishListener {
                        // At zero the lesson has started, so reloading moves the screen into the
                        // in-class state.
                        override fun onFinish() {
                            mCountDownView?.cancle()
                            mCountDownView = null
                            getLessonData()
                        }

                    })
                    mCountDownView?.start()
                    tv_tip_content_small.visibility = View.VISIBLE
                    tv_tip_content_small.setText("后开始上课")
                } else {//相差六小时以上
                    // Recurses with null, so a far-off lesson shows the same text as no lesson and
                    // leaves mLesson null.
                    toggleLessonLayout(null)
                }

            } else {
                // Reached once the start time has passed; getLessonData already dropped lessons
                // whose end has passed, so this lesson is in progress.
                canJoin = true
                tv_tip_content.textSize = 28f
                // Backdates the chronometer base by the time already elapsed. A lesson that
                // started 5 minutes ago gives base = elapsedRealtime - 300,000, so it shows 05:00,
                // printed as 00:05:00 through the format.
                tv_tip_content.base =
                    SystemClock.elapsedRealtime() - (currentTimeMillis - startTime)
                tv_tip_content.format = "00:%s"
                tv_tip_content.start()
                tv_tip_content_small.visibility = View.VISIBLE
                tv_tip_content_small.setText("上课中")
                // Checks the end time on every tick; once it has passed, the chronometer stops and
                // a reload picks the next lesson or the no-lesson text.
                tv_tip_content.onChronometerTickListener = Chronometer.OnChronometerTickListener {
                    chronometer ->
                    val lessonEndTime = TimeUtils.getTimeByStr(item.lessonEnd)
                    if (lessonEndTime < System.currentTimeMillis()) {
                        tv_tip_content.stop()
                        getLessonData()
                    }
                }
            }
        } else {
            tv_tip_content.setText("暂无待上课程\n无法接入辅助镜头")
        }
    }

    override fun onDestroy() {
        // Cancels the countdown so its finish callback cannot start a reload after the activity is
        // destroyed.
        mCountDownView?.cancle()
        mCountDownView = null
        // Stops the service started in initServiceManager only if it is still running.
        if (ServiceUtils.isServiceRunning(CallService::class.java)) {
            CallService.stop(this)
        }
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to PermissionsDispatcher's handler for this activity, which calls
        // openDebugCamera when both permissions were granted.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    /**
     * Applies AutoSize density conversion every time resources are fetched. Tablets use the global
     * design settings; other devices use a fixed design size based on width.
     */
    override fun getResources(): Resources {
        if (AppUtil.isPadDevice(baseContext)) {
            AutoSizeCompat.autoConvertDensityOfGlobal(super.getResources())
        } else {
            AutoSizeCompat.autoConvertDensity(super.getResources(), 667f, true)
        }
        return super.getResources()
    }

}
