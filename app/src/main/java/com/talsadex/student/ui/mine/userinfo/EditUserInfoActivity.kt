/*
 * Lets the user edit a nickname on a screen started for a result. The companion launcher passes
 * the current nickname as the "nickname" extra with request code 1000. initPrams reads that extra
 * before initView pre-fills the field. The confirm handler returns the trimmed new value under the
 * same key with result code 1000.
 */
package com.talsadex.student.ui.mine.userinfo

import android.content.Intent
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.talsadex.student.R
import com.talsadex.student.base.BaseCustomActivity
import com.google.android.material.button.MaterialButton
import com.kongzue.dialog.v3.TipDialog

class EditUserInfoActivity: BaseCustomActivity() {
    /**
     * Stays empty when the extra is missing, so the field is left blank and any non-blank input
     * counts as a change.
     */
    private var mOldNickname: String = ""

    companion object {
        fun toEditNickName(context: AppCompatActivity, oldNickname: String) {
            val intent = Intent(context, EditUserInfoActivity::class.java)
            intent.putExtra("nickname", oldNickname)
            context.startActivityForResult(intent, 1000)
        }
    }

    override fun getLayoutId(): Int =
        R.layout.activity_edit_user_info

    override fun initPrams() {
        intent.getStringExtra("nickname")?.let { mOldNickname = it }
    }

    override fun initView() {
        setStatusBar(R.color.color_white, true)

        findViewById<TextView>(R.id.tv_title).text = getString(R.string.nickname)
        if (mOldNickname.isNotEmpty()) {
            findViewById<EditText>(R.id.et_nickname).setText(mOldNickname)
        }
    }

    override fun initListener() {
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener {
            finish()
        }

        findViewById<MaterialButton>(R.id.btn_confirm).setOnClickListener {
            // A blank or whitespace-only entry such as "  " shows a warning tip and keeps the
            // screen open.
            if (findViewById<EditText>(R.id.et_nickname).text.toString().trim().isEmpty()) {
                TipDialog.show(this, "请输入需要修改的昵称", TipDialog.TYPE.WARNING)
                return@setOnClickListener
            }

            // Only report a result when the nickname actually changed
            if (findViewById<EditText>(R.id.et_nickname).text.toString().trim() != mOldNickname) {
                // Callers must check for result code 1000 rather than RESULT_OK. An old name "Tom"
                // with input " Tom " trims to "Tom", so the screen finishes without setting a
                // result.
                setResult(1000, Intent().putExtra(
                    "nickname",
                    findViewById<EditText>(R.id.et_nickname).text.toString().trim()
                ))
            }
            finish()
        }
    }

}
