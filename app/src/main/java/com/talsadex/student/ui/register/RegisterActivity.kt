/*
 * Runs a phone-number registration screen. The user first requests an SMS code, then submits
 * phone, code and nickname to the server. Both requests go through RetrofitClient with a
 * StringObserver, and each reply is parsed into a BaseEntity whose success flag chooses a success
 * or an error TipDialog. A countdown on the send-code button starts only after the code request
 * succeeds, and onDestroy cancels it. A successful registration, or a tap on the existing-account
 * link, finishes the activity.
 */
package com.talsadex.student.ui.register

import android.text.Spannable
import android.text.SpannableString
import android.text.style.UnderlineSpan
import com.talsadex.baselib.base.BaseMVVMActivity
import com.talsadex.baselib.ext.KLog
import com.talsadex.student.R
import com.talsadex.student.entity.BaseEntity
import com.talsadex.student.net.RetrofitClient
import com.talsadex.student.net.StringObserver
import com.talsadex.student.ui.webview.AgentWebViewActivity as WebViewActivity
import com.talsadex.student.utils.ParserTool
import com.talsadex.student.widget.CountDownTimerUtils
import com.kongzue.dialog.v3.TipDialog
import com.kongzue.dialog.v3.WaitDialog
import kotlinx.android.synthetic.main.activity_register.*
import me.jessyan.autosize.AutoSize
import me.jessyan.autosize.internal.CustomAdapt

class RegisterActivity : BaseMVVMActivity(), CustomAdapt {
    override fun getLayoutId() = R.layout.activity_register

    /**
     * Set by startToCountDown and cleared in onDestroy; it stays null until the first successful
     * code request.
     */
    private var mCountDownTimerUtils: CountDownTimerUtils? = null

    override fun initView() {
        //下划线已注册修饰用户
        val underlinedText = SpannableString(tv_already_account.text.toString())
        val underlineSpan = UnderlineSpan()
        // The span covers the whole text, from 0 to its length, and SPAN_EXCLUSIVE_EXCLUSIVE keeps
        // text inserted later at either end from being underlined.
        underlinedText.setSpan(underlineSpan, 0, tv_already_account.text.toString().length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_already_account.text = underlinedText
    }

    override fun initListener() {
        tv_user_note.setOnClickListener {
            WebViewActivity.toWebViewActivity(
                this,
                "布拉双排键用户协议",
                RetrofitClient.baseUrl + "/simsPage/studentProtocol"
            )
        }
        tv_already_account.setOnClickListener {
            finish()
        }
        btn_register.setOnClickListener {
            // Adaptation is cancelled for this activity before any validation TipDialog can
            // appear.
            AutoSize.cancelAdapt(this)
            // Checks run in the order phone, code, nickname, agreement box. The first failure
            // shows its warning and ends the tap, so at most one warning appears per tap.
            if (!isValidPhone())
                return@setOnClickListener
            if (!isValidIdentify())
                return@setOnClickListener

            if (et_nickname.text.toString().isEmpty()) {
                TipDialog.show(this, getString(R.string.input_your_nickname), TipDialog.TYPE.WARNING)
                return@setOnClickListener
            }
            if (!cb_agree.isChecked) {
                TipDialog.show(this, getString(R.string.check_app_note), TipDialog.TYPE.WARNING)
                return@setOnClickListener
            }
            //执行注册
            val account = et_account.text.toString()
            val identifyCode = et_identify.text.toString()
            val nickname = et_nickname.text.toString()
            registerAccount(account, identifyCode, nickname)
        }
        tv_send_identify.setOnClickListener {
            AutoSize.cancelAdapt(this)
            if (!isValidPhone())
                return@setOnClickListener
            sendIdentify()
        }
    }

    private fun startToCountDown() {
        // Built with 60000, 1000 and the send-code view; each call replaces the previous
        // reference.
        mCountDownTimerUtils = CountDownTimerUtils(60000, 1000, tv_send_identify)
        mCountDownTimerUtils!!.start()
    }

    private fun isValidIdentify(): Boolean {
        if (et_identify.text.isEmpty()) {
            TipDialog.show(this, getString(R.string.input_your_identify), TipDialog.TYPE.WARNING)
            return false
        }
        return true
    }

    private fun isValidPhone(): Boolean {
        //判断手机号
        if (et_account.text.toString().isEmpty()) {
            TipDialog.show(this, getString(R.string.input_your_account), TipDialog.TYPE.WARNING)
            return false
        }
        // Only a minimum length is checked. A 10-character entry is rejected, while 11 or more
        // characters pass whether or not they are digits.
        if (et_account.text.toString().length < 11) {
            TipDialog.show(this, getString(R.string.input_right_account), TipDialog.TYPE.WARNING)
            return false
        }
        return true
    }

    private fun sendIdentify() {
        WaitDialog.show(this, "请稍后")
        val url = "/simsAuthStudent/sendSmsCode"
        val params = HashMap<String, String>()
        params["mobilePhone"] = et_account.text.toString()
        // Sends mobilePhone as a GET parameter; a null reply body shows no dialog at all.
        RetrofitClient.getInstance().get(url, params, object : StringObserver() {
            override fun onSuccess(resultJson: String?) {
                resultJson?.let {
                    val result = ParserTool.getObjectByJson(it, BaseEntity::class.java) as BaseEntity<*>
                    if (result.success) {
                        TipDialog.show(this@RegisterActivity, result.message, TipDialog.TYPE.SUCCESS)
                        // The countdown starts only when the server reports success, so a failed
                        // request leaves the button usable at once.
                        startToCountDown()//开始倒计时
                    } else {
                        TipDialog.show(this@RegisterActivity, result.message, TipDialog.TYPE.ERROR)
                    }
                }
            }

            override fun onComplete() {
            }

            override fun onFail(e: Throwable?) {
                TipDialog.show(this@RegisterActivity, e?.message, TipDialog.TYPE.ERROR)
            }

        })
    }

    private fun registerAccount(account: String, identifyCode: String, nickname: String) {
        WaitDialog.show(this, "正在注册")
        val url = "/simsAuthStudent/register"
        val params = HashMap<String, String>()
        params["engName"] = nickname
        params["smsCode"] = identifyCode
        params["mobilePhone"] = account
        // Registration is also sent as a GET, with engName carrying the nickname, smsCode the
        // entered code and mobilePhone the account.
        RetrofitClient.getInstance().get(url, params, object : StringObserver() {
            override fun onSuccess(resultJson: String?) {
                resultJson?.let {
                    KLog.e(it)
                    val result = ParserTool.getObjectByJson(it, BaseEntity::class.java) as BaseEntity<*>
                    if (result.success) {
                        TipDialog.show(this@RegisterActivity, result.message, TipDialog.TYPE.SUCCESS)
                        // Finishing returns the user to the screen that started this one, just as
                        // the existing-account link does.
                        finish()
                    } else {
                        TipDialog.show(this@RegisterActivity, result.message, TipDialog.TYPE.ERROR)
                    }
                }
            }

            override fun onFail(e: Throwable?) {
                TipDialog.show(this@RegisterActivity, e?.message, TipDialog.TYPE.ERROR)
            }

        })
    }

    override fun onDestroy() {
        // Stops any running countdown and drops the reference before the base class tears the
        // activity down.
        if (mCountDownTimerUtils != null) {
            mCountDownTimerUtils!!.cancle()
            mCountDownTimerUtils = null
        }
        super.onDestroy()
    }

    /**
     * With isBaseOnWidth true, AutoSize scales this screen so that its width counts as 1440 dp.
     */
    override fun getSizeInDp() = 1440f

    override fun isBaseOnWidth() = true
}
