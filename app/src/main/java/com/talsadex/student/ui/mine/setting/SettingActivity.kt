/*
 * Runs the settings screen, which shows the app version, opens the user agreement page and the
 * password editor, and offers two ways out: a plain logout and a switch to device login. Both ways
 * go through logoutAccount. On success it clears the stored token and then either opens
 * MainActivity or chains into loginByDevice. loginByDevice logs in again with the phone and
 * password cached in mUserInfo, which initView must have loaded first. Both requests treat code 0
 * or 200 as success, send -1 to a fresh LoginActivity, and show any other code as an error tip.
 */
package com.talsadex.student.ui.mine.setting

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.Resources
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.talsadex.baselib.base.BaseMVVMActivity
import com.talsadex.baselib.ext.KLog
import com.talsadex.student.R
import com.talsadex.student.entity.BaseEntity
import com.talsadex.student.entity.user.UserInfo
import com.talsadex.student.net.RetrofitClient
import com.talsadex.student.net.StringObserver
import com.talsadex.student.ui.MainActivity
import com.talsadex.student.ui.device.DeviceMainActivity
import com.talsadex.student.ui.login.LoginActivity
import com.talsadex.student.ui.webview.AgentWebViewActivity as WebViewActivity
import com.talsadex.student.utils.AppUtil
import com.talsadex.student.utils.DeviceInfoUtil
import com.talsadex.student.utils.ParserTool
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.kongzue.dialog.v3.MessageDialog
import com.kongzue.dialog.v3.TipDialog
import com.kongzue.dialog.v3.WaitDialog
import com.leaf.library.StatusBarUtil
import com.tencent.mmkv.MMKV

import me.jessyan.autosize.AutoSize
import me.jessyan.autosize.AutoSizeCompat
import me.jessyan.autosize.internal.CancelAdapt

/**
 * Description: 设置
 *
 */
class SettingActivity : BaseMVVMActivity(), CancelAdapt {

    /**
     * Assigned in initView. Until then the safe calls in loginByDevice silently skip every write.
     */
    private var mmkv: MMKV? = null

    /**
     * Decoded once from the "user_info" key. loginByDevice reuses its phone and password after the
     * logout request has already cleared the token, so this snapshot is the only source of
     * credentials for the device login.
     */
    private var mUserInfo: UserInfo? = null

    override fun getLayoutId(): Int = R.layout.activity_setting

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "设置"
        StatusBarUtil.setDarkMode(this)
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.color_white))
        mmkv = MMKV.defaultMMKV()
        // If nothing is stored under "user_info" this stays null, and loginByDevice then posts
        // null values for both fields.
        mUserInfo = mmkv?.decodeParcelable("user_info", UserInfo::class.java)
        val versionName = DeviceInfoUtil.getVersionName(this)
        // The version name fills the placeholder of the version_code string resource.
        findViewById<TextView>(R.id.tv_version_name).text =
            String.format(getString(R.string.version_code), "$versionName")
    }

    override fun initListener() {
        findViewById<RelativeLayout>(R.id.rl_left).setOnClickListener {
            finish()
        }
        findViewById<RelativeLayout>(R.id.rl_note).setOnClickListener {
            // The page URL is the Retrofit base URL with a fixed path appended.
            WebViewActivity.toWebViewActivity(
                this@SettingActivity,
                "用户协议", RetrofitClient.baseUrl + "/simsPage/studentProtocol"
            )
        }
        findViewById<MaterialButton>(R.id.btn_logout).setOnClickListener {
            // Density adaptation is reset for this activity before the confirmation dialog is
            // built.
            AutoSize.cancelAdapt(this)
            MessageDialog.show(this, "退出提示", "您确认要退出此账号吗?", "是", "否")
                .setButtonOrientation(LinearLayout.HORIZONTAL)
                .setOnOkButtonClickListener { _, _ ->
                    logoutAccount(false)
                    false
                }
        }
        //设备登录
        findViewById<RelativeLayout>(R.id.rl_device_lens).setOnClickListener {
            //退出账号
            AutoSize.cancelAdapt(this)
            // device_model is written as 2 before the logout request runs, so it keeps that value
            // even when the request fails. loginByDevice writes it again on success.
            MMKV.defaultMMKV().encode("device_model", 2)
            logoutAccount(true)
        }
        findViewById<RelativeLayout>(R.id.rl_password).setOnClickListener {
            // The request code 1000 is not checked on return; onActivityResult reacts to the
            // result code only.
            startActivityForResult(Intent(this, EditPasswordActivity::class.java), 1000)
        }
    }

    /**
     * 退出
     */
    @SuppressLint("CheckResult")
    fun logoutAccount(isToDevice: Boolean) {
        WaitDialog.show(this, "请稍后")
        // A GET request with no parameters. The outcome arrives through the StringObserver
        // callbacks below.
        RetrofitClient.getInstance().get("/simsAuthStudent/loginOutByInfo",
            object : StringObserver() {
                override fun onSuccess(resultJson: String?) {
                    resultJson?.let {
                        KLog.e(it)
                        // The response is parsed into a raw BaseEntity, and only its code and
                        // message are read.
                        val entity =
                            ParserTool.getObjectByJson(resultJson, BaseEntity::class.java) as BaseEntity<*>
                        if (entity.code == 0 || entity.code == 200) {
                            // On the device path no tip appears here, because loginByDevice shows
                            // its own result tip.
                            if (!isToDevice) {
                                TipDialog.show(
                                    this@SettingActivity, entity.message, TipDialog.TYPE.SUCCESS
                                )
                            }
                            // The token is overwritten with an empty string rather than removed,
                            // and this happens before any navigation.
                            MMKV.defaultMMKV().encode("user_token", "")
                            if (isToDevice) {
                                loginByDevice()
                            } else {
                                val mainIntent =
                                    Intent(this@SettingActivity, MainActivity::class.java)
                                // NEW_TASK together with CLEAR_TASK empties the back stack, so
                                // Back cannot return to this screen after logout.
                                mainIntent.flags =
                                    Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                startActivity(mainIntent)
                            }
                        } else {
                            // Code -1 opens a fresh LoginActivity. Any other failure code only
                            // shows the server message.
                            when (entity.code) {
                                -1 -> {
                                    val intent =
                                        Intent(this@SettingActivity, LoginActivity::class.java)
                                    intent.flags =
                                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                    startActivity(intent)
                                }
                                else -> {
                                    TipDialog.show(
                                        this@SettingActivity, entity.message, TipDialog.TYPE.ERROR
                                    )
                                }
                            }
                        }
                    }
                }

                // A transport or parse failure shows the throwable's message and leaves the stored
                // token unchanged.
                override fun onFail(e: Throwable?) {
                    TipDialog.show(this@SettingActivity, e?.message, TipDialog.TYPE.ERROR)
                }
            })
    }

    /**
     * 设备登录
     */
    private fun loginByDevice() {
        // Values may be null when no user info was cached. The map is posted as is.
        val paramMap = HashMap<String, String?>()
        if (mUserInfo != null) {
            KLog.e("获取到的用户数据:" + mUserInfo?.mobilePhone)
        }
        paramMap["mobilePhone"] = mUserInfo?.mobilePhone
        paramMap["password"] = mUserInfo?.password
        RetrofitClient.getInstance().post("/simsAuthStudent/loginByDevice",
            paramMap, object : StringObserver() {
                @SuppressLint("CheckResult")
                override fun onSuccess(resultJson: String?) {
                    resultJson?.let {
                        // The anonymous TypeToken keeps the generic argument, so result is
                        // deserialized as UserInfo and not as a generic map.
                        val baseEntity: BaseEntity<UserInfo> = Gson().fromJson(
                            it, object : TypeToken<BaseEntity<UserInfo>>() {}.type
                        )
                        if (baseEntity.code == 0 || baseEntity.code == 200) {
                            TipDialog.show(
                                this@SettingActivity, baseEntity.message, TipDialog.TYPE.SUCCESS
                            )
                            // The new token comes from result.simsDevice.deviceToken. If either of
                            // those is missing, null is passed to encode.
                            mmkv?.encode("user_token", baseEntity.result?.simsDevice?.deviceToken)
                            mmkv?.encode("device_model", 2)
                            // The whole returned user replaces the cached "user_info", so later
                            // launches read the device account.
                            mmkv?.encode("user_info", baseEntity.result)
                            val intent = Intent(
                                this@SettingActivity, DeviceMainActivity::class.java
                            )
                            intent.flags =
                                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            startActivity(intent)
                        } else {
                            when (baseEntity.code) {
                                -1 -> {
                                    val intent =
                                        Intent(this@SettingActivity, LoginActivity::class.java)
                                    intent.flags =
                                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                    startActivity(intent)
                                }
                                else -> {
                                    TipDialog.show(
                                        this@SettingActivity, baseEntity.message, TipDialog.TYPE.ERROR
                                    )
                                }
                            }
                        }
                    }
                }

                override fun onFail(e: Throwable?) {
                    TipDialog.show(this@SettingActivity, e?.message, TipDialog.TYPE.ERROR)
                }
            })
    }

    /**
     * Any returned result code of 1000 triggers logoutAccount(false) directly, without the
     * confirmation dialog that the logout button shows.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            1000 -> {
                logoutAccount(false)
            }
        }
    }

    /**
     * Density is recomputed on every getResources call. Pads use the library's global design size;
     * phones are adapted against a 667 dp design size with the base-on-width flag set to true.
     */
    override fun getResources(): Resources {
        if (AppUtil.isPadDevice(baseContext)) {
            AutoSizeCompat.autoConvertDensityOfGlobal(super.getResources())
        } else {
            AutoSizeCompat.autoConvertDensity(super.getResources(), 667f, true)
        }
        // The adjustments change the metrics of super's Resources in place, so that same object is
        // returned.
        return super.getResources()
    }

}
