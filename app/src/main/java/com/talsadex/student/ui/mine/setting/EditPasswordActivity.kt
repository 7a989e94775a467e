/*
 * Handles a password-change form with three fields: old, new and confirm. A text watcher on each
 * field recomputes whether the confirm button is enabled from all three values. A click on the
 * button runs checks in a fixed order: each field must be non-empty, then confirm must equal new.
 * Only after all checks pass does updatePassword post to "/simsStudent/passwordUpdate" behind a
 * wait dialog. On a successful response it sets result code 1000 and finishes; a failure shows a
 * tip and keeps the screen open.
 */
package com.talsadex.student.ui.mine.setting

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.talsadex.student.R
import com.talsadex.student.base.BaseCustomActivity
import com.talsadex.student.entity.BaseEntity
import com.talsadex.student.net.RetrofitClient
import com.talsadex.student.net.StringObserver
import com.talsadex.student.utils.ParserTool
import com.blankj.utilcode.util.GsonUtils
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.kongzue.dialog.v3.TipDialog
import com.kongzue.dialog.v3.WaitDialog

class EditPasswordActivity : BaseCustomActivity() {

    override fun getLayoutId(): Int = R.layout.activity_edit_password

    override fun initView() {
        setStatusBar(R.color.color_white, true)
        findViewById<TextView>(R.id.tv_title).text = "修改密码"
    }

    override fun initListener() {
        findViewById<TextInputEditText>(R.id.et_old_pwd).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Each watcher passes its own field's raw text untrimmed while the other two are
            // trimmed, so a field of only spaces counts as filled here. For example, old = "  "
            // with the other fields filled enables the button, but the click handler trims it to
            // "" and shows the old-password error.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                toggleBtn(s.toString(),
                    findViewById<TextInputEditText>(R.id.et_new_pwd).text.toString().trim(),
                    findViewById<TextInputEditText>(R.id.et_confirm_pwd).text.toString().trim())
            }

        })
        findViewById<TextInputEditText>(R.id.et_new_pwd).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                toggleBtn(findViewById<TextInputEditText>(R.id.et_old_pwd).text.toString().trim(),
                    s.toString(),
                    findViewById<TextInputEditText>(R.id.et_confirm_pwd).text.toString().trim())
            }

        })
        findViewById<TextInputEditText>(R.id.et_confirm_pwd).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                toggleBtn(findViewById<TextInputEditText>(R.id.et_old_pwd).text.toString().trim(),
                    findViewById<TextInputEditText>(R.id.et_new_pwd).text.toString().trim(),
                    s.toString())
            }

        })

        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener {
            finish()
        }
        findViewById<MaterialButton>(R.id.btn_confirm).setOnClickListener {
            // The checks run in field order and stop at the first empty field, so one click shows
            // at most one error tip.
            if (!checkNotEmpty(findViewById<TextInputEditText>(R.id.et_old_pwd).text.toString().trim(),
                findViewById<TextInputEditText>(R.id.et_old_pwd))) return@setOnClickListener
            if (!checkNotEmpty(findViewById<TextInputEditText>(R.id.et_new_pwd).text.toString().trim(),
                findViewById<TextInputEditText>(R.id.et_new_pwd))) return@setOnClickListener
            if (!checkNotEmpty(findViewById<TextInputEditText>(R.id.et_confirm_pwd).text.toString().trim(),
                findViewById<TextInputEditText>(R.id.et_confirm_pwd))) return@setOnClickListener
            // Both sides are trimmed, so "abc " and "abc" match. Since updatePassword is reached
            // only past this check, the new and confirm values it receives are equal.
            if (findViewById<TextInputEditText>(R.id.et_confirm_pwd).text.toString().trim()
                != findViewById<TextInputEditText>(R.id.et_new_pwd).text.toString().trim()) {

                TipDialog.show(this, "新密码与确认密码不一致", TipDialog.TYPE.ERROR)

                return@setOnClickListener
            }
            updatePassword(findViewById<TextInputEditText>(R.id.et_old_pwd).text.toString().trim(),
                findViewById<TextInputEditText>(R.id.et_new_pwd).text.toString().trim(),
                findViewById<TextInputEditText>(R.id.et_confirm_pwd).text.toString().trim())
        }
    }

    /**
     * Enables the button only when all three strings are non-empty. For example, ("a", "b", "")
     * disables it and ("a", "b", "c") enables it.
     */
    private fun toggleBtn(oldPass: String, newPass: String, confirmPass: String) {
        if (oldPass.isNotEmpty() && newPass.isNotEmpty() && confirmPass.isNotEmpty()) {
            findViewById<MaterialButton>(R.id.btn_confirm).isEnabled = true
        } else {
            findViewById<MaterialButton>(R.id.btn_confirm).isEnabled = false
        }
    }

    /**
     * When content is empty, shows an error tip with a message chosen by the field's view id and
     * returns false. Otherwise it returns true and shows nothing.
     */
    private fun checkNotEmpty(content: String, etView: View): Boolean {
        if (content.isEmpty()) {

            var msg = ""

            when (etView.id) {
                R.id.et_old_pwd -> msg = "请输入旧密码"
                R.id.et_new_pwd -> msg = "请输入新密码"
                R.id.et_confirm_pwd -> msg = "请输入确认新密码"
            }
            TipDialog.show(this, msg, TipDialog.TYPE.ERROR)
        }
        return content.isNotEmpty()
    }

    private fun updatePassword(oldPass: String, newPass: String, confirmPass: String) {
        WaitDialog.show(this, "请稍后")
        // "password" carries the old value, "passwordCheck" the new value and "passwordNew" the
        // confirm value. After the click handler's equality check, the last two hold the same
        // text.
        val params = HashMap<String, String>()
        params["password"] = oldPass
        params["passwordCheck"] = newPass
        params["passwordNew"] = confirmPass
        RetrofitClient.getInstance().post("/simsStudent/passwordUpdate", params, object : StringObserver() {
            override fun onSuccess(resultJson: String) {
                val baseEntity = GsonUtils.fromJson(resultJson, BaseEntity::class.java)
                // If checkBaseResult returns false, the handler stops here with no further dialog.
                // Otherwise isSuccessful decides between the success and error paths.
                if (!ParserTool.checkBaseResult(this@EditPasswordActivity, baseEntity)) {
                    return
                }
                if (baseEntity.isSuccessful) {
                    TipDialog.show(this@EditPasswordActivity, "修改成功", TipDialog.TYPE.SUCCESS)
                    // The result code 1000 is set before finish, so an activity that started this
                    // one for a result receives it.
                    setResult(1000)
                    finish()
                } else {
                    TipDialog.show(this@EditPasswordActivity, baseEntity.message, TipDialog.TYPE.ERROR)
                }
            }

            // A transport failure shows the throwable's message, which may be null, and leaves the
            // form open for another try.
            override fun onFail(e: Throwable?) {
                TipDialog.show(this@EditPasswordActivity, e?.message, TipDialog.TYPE.ERROR)
            }
        })
    }
}
