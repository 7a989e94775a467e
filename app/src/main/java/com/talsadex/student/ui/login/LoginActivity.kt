/*
 * Login screen that fills its fields from MMKV, checks the phone account and password, and sends
 * the login through LoginViewModel, whose state it observes. The stored device_model value picks
 * the login type that is sent. On success it also decides which token is saved and whether
 * MainActivity or DeviceMainActivity opens. A popup on the environment label saves a new URL type
 * to MMKV and Route, then finishes and ends the process. The popup's item listener is attached
 * only if initView has already built mPopupMenu, because the safe call skips it when the menu is
 * null.
 */
package com.talsadex.student.ui.login

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.PopupMenu
import com.talsadex.student.R
import com.talsadex.student.Route
import com.talsadex.student.ui.MainActivity
import com.talsadex.student.ui.device.DeviceMainActivity
import com.talsadex.student.ui.register.RegisterActivity
import com.talsadex.student.utils.AppUtil
import com.google.android.material.button.MaterialButton
import com.kongzue.dialog.v3.TipDialog
import com.kongzue.dialog.v3.WaitDialog
import com.tencent.mmkv.MMKV
import dagger.hilt.android.AndroidEntryPoint
import me.jessyan.autosize.AutoSize
import me.jessyan.autosize.internal.CancelAdapt

@AndroidEntryPoint(BaseActivity::class)
class LoginActivity : Hilt_LoginActivity(), CancelAdapt {

    private var isPadDevice = false
    private var mPopupMenu: PopupMenu? = null
    /**
     * 0 means no mode has been chosen yet, and the login click turns it into 1. A value of 1
     * selects the info login and MainActivity. Any other value selects the device login and
     * DeviceMainActivity.
     */
    private var deviceModel: Int = 0 // 设备所属模式

    private val viewModel by viewModels<LoginViewModel>()

    override fun getLayoutId(): Int = R.layout.activity_login

    override fun initView() {

        val mmkv: MMKV = MMKV.defaultMMKV()

        deviceModel = mmkv.decodeInt("device_model", 0)

        //设备类型
        isPadDevice = AppUtil.isPadDevice(this)

        // The label is hidden here, but its text and anchored popup are still set up. The stored
        // environment name falls back to the default when none was ever picked.
        findViewById<TextView>(R.id.tv_url_type).visibility = View.GONE

        findViewById<TextView>(R.id.tv_url_type).text = mmkv.decodeString("url_type_name", "生产环境")

        mPopupMenu = PopupMenu(this, findViewById<TextView>(R.id.tv_url_type))

        mPopupMenu?.menuInflater?.inflate(R.menu.url_menu, mPopupMenu?.menu)

        // Pre-fills the account with the mobile number saved after the last successful login.
        findViewById<EditText>(R.id.et_account).setText(mmkv.decodeString("user_mobile", ""))

        // Each posted state is a fresh LoginViewState, so loading, message and userInfo are each
        // handled on their own. A success state that carries a message shows a tip and also
        // navigates.
        viewModel.stateLiveData.observe(this, {
            if (it.isLoading) {
                WaitDialog.show(this, "正在登录")
            }
            it.message?.let { message ->
                TipDialog.show(
                    this,
                    message,
                    if (it.throwable != null) TipDialog.TYPE.ERROR else TipDialog.TYPE.SUCCESS
                )
            }
            it.userInfo?.let { userInfo ->
                mmkv.encode("user_token", if (deviceModel == 1) userInfo.token else userInfo.simsDevice?.deviceToken)
                mmkv.encode("user_info", userInfo)
                mmkv.encode("user_mobile", userInfo.mobilePhone)
                startActivity(
                    Intent(
                        this,
                        if (deviceModel == 1) MainActivity::class.java else DeviceMainActivity::class.java
                    )
                )
                // Finishing removes the login screen, so Back from the next screen does not return
                // here.
                finish()
            }
        })
    }

    override fun initListener() {
        findViewById<TextView>(R.id.tv_url_type).setOnClickListener {
            mPopupMenu?.show()
        }

        // Maps the chosen item to a URL type: test gives 0, pre gives 1, and any other item keeps
        // 2 with the default name.
        mPopupMenu?.setOnMenuItemClickListener {

            var type: String = "生产环境"
            var urlType: Int = 2

            when (it.itemId) {
                R.id.url_test -> {
                    type = "测试环境"
                    urlType = 0
                }
                R.id.url_pre -> {
                    type = "灰度环境"
                    urlType = 1
                }
            }

            val mmkv = MMKV.defaultMMKV()

            mmkv.encode("url_type", urlType)

            mmkv.encode("url_type_name", type)

            findViewById<TextView>(R.id.tv_url_type).text = type

            // Only the MMKV writes above outlive the exit below. The Route field changes just the
            // current process.
            Route.URL_TYPE = urlType

            finish()

            System.exit(0)

            return@setOnMenuItemClickListener true
        }

        findViewById<EditText>(R.id.et_account).addTextChangedListener(object : TextWatcher {//账号
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
            // Both watchers re-check the pair of fields on every keystroke, reading the other
            // field's current text.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                toggleButton(s.toString(), findViewById<EditText>(R.id.et_password).text.toString())
            }
        })
        findViewById<EditText>(R.id.et_password).addTextChangedListener(object : TextWatcher {//密码
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                toggleButton(findViewById<EditText>(R.id.et_account).text.toString(), s.toString())
            }
        })

        findViewById<MaterialButton>(R.id.btn_login).setOnClickListener {//登录
            var userMobile = findViewById<EditText>(R.id.et_account).text.toString()

            if (userMobile.isEmpty()) return@setOnClickListener
        }

        findViewById<MaterialButton>(R.id.btn_register).setOnClickListener {//注册
            startActivity(Intent(this@LoginActivity, RegisterActivity::class.java))
        }

        // Checks run in order: empty account, then an account under 11 characters, then an empty
        // password. Each failure shows a warning and stops. For example, a 10-digit account
        // triggers input_right_account.
        findViewById<MaterialButton>(R.id.btn_login).setOnClickListener {
            AutoSize.cancelAdapt(this)
            val userName = findViewById<EditText>(R.id.et_account).text.toString()
            if (userName.isEmpty()) {
                TipDialog.show(this, getString(R.string.input_your_account), TipDialog.TYPE.WARNING)
                return@setOnClickListener
            } else if (userName.length < 11) {
                TipDialog.show(this, getString(R.string.input_right_account), TipDialog.TYPE.WARNING)
                return@setOnClickListener
            }
            val userPassword = findViewById<EditText>(R.id.et_password).text
            if (userPassword.isEmpty()) {
                TipDialog.show(this, getString(R.string.input_your_password), TipDialog.TYPE.WARNING)
                return@setOnClickListener
            }
            //模式未确定时默认为1并保存
            val loginType: Int
            // The first login with no saved mode stores 1, so later launches and the success
            // handler both use mode 1.
            if (deviceModel == 0) {
                deviceModel = 1
                MMKV.defaultMMKV().encode("device_model", 1)
                loginType = 1
            } else {
                loginType = deviceModel
            }
            viewModel.login(
                loginType,
                userName,
                findViewById<EditText>(R.id.et_password).text.toString()
            )
        }
    }

    /**
     * The button is enabled only when both fields are non-empty and the account has at least 11
     * characters. For example, "1380013800" (10 characters) keeps it disabled even with a password
     * typed.
     */
    private fun toggleButton(accountStr: String, passwordStr: String) {
        findViewById<MaterialButton>(R.id.btn_login).isEnabled = accountStr.isNotEmpty()
                && passwordStr.isNotEmpty()
                && accountStr.length >= 11
    }
}
