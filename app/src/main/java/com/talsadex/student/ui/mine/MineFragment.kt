/*
 * Shows the student's profile page. initData fetches the student record once, and showUserInfo
 * fills in the avatar, name, gender badge and remaining counts, and picks which contact row is
 * visible. Row taps open other screens, play guide videos or open dialogs. The contact rows look
 * up a staff phone number according to the pay status kept in mUserStatus. Phone calls and the
 * voice check go through permission checks whose results return through
 * onRequestPermissionsResult. The switch row logs out, then logs back in through the device
 * endpoint with the credentials stored in MMKV.
 */
package com.talsadex.student.ui.mine

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.talsadex.baselib.base.BaseMVVMFragment
import com.talsadex.baselib.ext.KLog
import com.talsadex.baselib.image.GlideApp
import com.talsadex.student.R
import com.talsadex.student.entity.BaseEntity
import com.talsadex.student.entity.service.ServiceEntity
import com.talsadex.student.entity.user.UserInfo
import com.talsadex.student.net.RetrofitClient
import com.talsadex.student.net.StringObserver
import com.talsadex.student.ui.MainActivity
import com.talsadex.student.ui.device.DeviceMainActivity
import com.talsadex.student.ui.login.LoginActivity
import com.talsadex.student.ui.mine.hour.MyClassHourActivity
import com.talsadex.student.ui.mine.hour.MyMainLessonActivity
import com.talsadex.student.ui.mine.setting.SettingActivity
import com.talsadex.student.ui.mine.teacher.MyTeacherActivity
import com.talsadex.student.ui.mine.userinfo.UserInfoActivity
import com.talsadex.student.ui.music.MyMusicActivity
import com.talsadex.student.ui.video.SimpleVideoActivity
import com.talsadex.student.ui.webview.AgentWebViewActivity as WebViewActivity
import com.talsadex.student.utils.AppUtil
import com.talsadex.student.utils.ParserTool
import com.talsadex.student.widget.dialog.CheckVoiceDialog
import com.talsadex.student.widget.dialog.NormalTextDialog
import com.talsadex.student.widget.dialog.SingleBulaDialog
import com.blankj.utilcode.util.GsonUtils
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.kongzue.dialog.util.BaseDialog
import com.kongzue.dialog.v3.CustomDialog
import com.kongzue.dialog.v3.TipDialog
import com.kongzue.dialog.v3.WaitDialog
import com.leaf.library.StatusBarUtil
import com.tencent.mmkv.MMKV

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.RuntimePermissions

@RuntimePermissions
class MineFragment : BaseMVVMFragment(), View.OnClickListener {
    /**
     * Raw pay status of the loaded student. It stays "0" until showUserInfo runs, and a null pay
     * status is also stored as "0". getServiceInfo sends CC for "0" and CR for anything else, so
     * tapping a contact row before the profile arrives always queries CC.
     */
    private var mUserStatus = "0"

    override fun getLayoutId(): Int {
        return R.layout.fragment_mine
    }

    /**
     * Paints the host activity's status bar white and switches it to dark icons so they stay
     * readable on the white bar.
     */
    override fun initView() {
        StatusBarUtil.setColor(requireActivity(),ContextCompat.getColor(requireContext(), R.color.color_white))
        StatusBarUtil.setDarkMode(requireActivity())
    }

    /**
     * This is the only place in the class that requests the profile. onResume and
     * setUserVisibleHint below only log, so changes made on other screens appear only when
     * initData runs again.
     */
    override fun initData() {
         getUserInfo()
    }

    override fun onResume() {
        KLog.e("onResume")
        super.onResume()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        KLog.e("visible$isVisibleToUser")

    }
    /**
     * Every lookup here uses view!!, so this must run after the layout is inflated or it throws.
     * Four rows share the fragment's own onClick, and every other row gets its own listener.
     */
    override fun initListener() {
        view!!.findViewById<LinearLayout>(R.id.ll_my_main).setOnClickListener(object :OnClickListener{
            override fun onClick(v: View?) {
               MyMainLessonActivity.toMainLesson(requireContext())
            }
        })

        // The device row only opens the bottom sheet. The voice check and its permission request
        // start from a row inside that sheet.
        view!!.findViewById<LinearLayout>(R.id.ll_device).setOnClickListener(object : OnClickListener{
            override fun onClick(v: View?) {
                showBottomDialog()
            }
        })
        view!!.findViewById<LinearLayout>(R.id.ll_setting).setOnClickListener(object :OnClickListener{
            override fun onClick(v: View?) {
                startActivity(Intent(requireContext(),SettingActivity::class.java))
            }
        })

        view!!.findViewById<LinearLayout>(R.id.ll_my_music).setOnClickListener(object :OnClickListener{
            override fun onClick(v: View?) {
                MyMusicActivity.toMyMusicActivity(requireActivity() ,"",true)
            }
        })

        // The three guide rows below differ only in the fixed remote video address passed to
        // SimpleVideoActivity.
        view!!.findViewById<LinearLayout>(R.id.ll_check_foot).setOnClickListener(object :OnClickListener{
            override fun onClick(v: View?) {
                SimpleVideoActivity.toSimpleVideoActivity(requireContext(),
                    "https://media.example/prod/simsVideo/ckjjp.mov")
            }
        })

        view!!.findViewById<LinearLayout>(R.id.ll_how_lesson).setOnClickListener(object :OnClickListener{
            override fun onClick(v: View?) {

                SimpleVideoActivity.toSimpleVideoActivity(requireContext(),
                    "https://media.example/prod/simsVideo/rhsk.mov")
            }
        })

        view!!.findViewById<LinearLayout>(R.id.ll_lens_setup).setOnClickListener(object :OnClickListener{
            override fun onClick(v: View?) {
                SimpleVideoActivity.toSimpleVideoActivity(requireContext(),
                    "https://media.example/prod/simsVideo/jtaz.mov")
            }
        })

        view!!.findViewById<LinearLayout>(R.id.ll_my_collection).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.ll_feedback).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.ll_pay_status).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.ll_pay_status2).setOnClickListener(this)

        view!!.findViewById<LinearLayout>(R.id.ll_lesson_time).setOnClickListener(object :OnClickListener{
            override fun onClick(v: View?) {
            MyClassHourActivity.toMyClassHourActivity(requireContext())
            }
        })
        view!!.findViewById<LinearLayout>(R.id.ll_complaint).setOnClickListener(object :OnClickListener{
            override fun onClick(v: View?) {
                // The spans below are sized for the 11-digit number. indexOf finds it after the
                // four-character prefix, so index is 4, and index+12-1 gives 15. Both spans
                // therefore cover exactly positions 4 to 14. A number of a different length needs
                // this arithmetic changed too.
                val content="王老师:13900000000(点击拨打电话)"
                val sp = SpannableString(content)
                val index=content.indexOf("13900000000")
                // Tapping the number goes through the CALL_PHONE check before dialing.
                // updateDrawState turns off the underline, so only the colour span marks the link.
                val clickSpan = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        callPhoneWithPermissionCheck("13900000000")
                    }
                    override fun updateDrawState(ds: TextPaint) {
                        ds.isUnderlineText = false
                    }
                }
                sp.setSpan(clickSpan, index, index+12-1,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                sp.setSpan(ForegroundColorSpan(ContextCompat.getColor(requireContext(),R.color.color_FF7031)),index, index+12-1,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                // The dialog is centred and shows the styled text as its content, with a title
                // above it.
                NormalTextDialog.build(requireContext())
                    .setGravity(Gravity.CENTER)
                    .setTitle("如您对我们服务有任何建议请和我沟通")
                    .setContent(sp)
                    .setContentGravity(Gravity.CENTER)
                    .setBackgroundColor(ContextCompat.getColor(requireContext(),R.color.color_pop_backgroud))
                    .create().showDialog()
            }
        })

        view!!.findViewById<ImageView>(R.id.iv_thumb).setOnClickListener(object :OnClickListener{
            override fun onClick(v: View?) {
                UserInfoActivity.toUserInfo(requireContext())
            }
        })

        // device_model is written as 2 before the logout request. It therefore stays set even if
        // the logout or the later device login fails.
        view!!.findViewById<LinearLayout>(R.id.ll_switch).setOnClickListener(object : OnClickListener{
            override fun onClick(v: View?) {
                MMKV.defaultMMKV().encode("device_model",2)
                logoutAccount(true)
            }
        })

    }



    /**
     * Shows the device check sheet pinned to the bottom, full width and as tall as its content.
     * Only the ll_voice row gets a listener.
     */
    private fun showBottomDialog() {
        CustomDialog.show(
            activity as AppCompatActivity,
             R.layout.dialog_check_device, object : CustomDialog.OnBindView {
                override fun onBind(dialog: CustomDialog, v: View) {
                    v.findViewById<LinearLayout>(R.id.ll_voice).setOnClickListener(object : OnClickListener{
                        override fun onClick(v: View?) {
                            // The sheet closes before the permission request, so the prompt and
                            // the voice dialog do not appear on top of it.
                            dialog.doDismiss()
                            showCheckVoiceDialogWithPermissionCheck()
                        }

                    })
                }
            }).setCustomLayoutParams(
            RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)).setAlign(BaseDialog.ALIGN.BOTTOM)
    }


    /**
     * Parses the same response twice. First it reads it as a raw BaseEntity for the common result
     * check, then as BaseEntity<UserInfo> through a TypeToken so the result field is typed.
     */
    private fun getUserInfo() {
        RetrofitClient.getInstance().get("/simsStudent/studentInfo", object : StringObserver() {
            override fun onSuccess(resultJson: String?) {
                if (resultJson != null){
                   // A null body skips everything, so the page keeps its layout defaults.
                   val result = ParserTool.getObjectByJson(resultJson, BaseEntity::class.java) as BaseEntity<*>
                    if (ParserTool.checkBaseResult(requireContext(),result)) {
                        val response: BaseEntity<UserInfo> = Gson().fromJson(
                            resultJson,
                            object : TypeToken<BaseEntity<UserInfo>>() {}.type
                        )
                        KLog.d("解析成功:" + response.result?.student_tag)
                        // A missing result leaves the page unchanged.
                        response.result?.let { showUserInfo(it) }
                    }
                }
            }
            // as? skips the error tip when the fragment has no AppCompatActivity, for example
            // after it is detached.
            override fun onFail(e: Throwable?) {
                (activity as? AppCompatActivity)?.let { TipDialog.show(it, e?.message, TipDialog.TYPE.ERROR) }
            }
        })
    }

    /**
     * Fills the header and counters, and stores the pay status that getServiceInfo reads later.
     */
    private fun showUserInfo(user : UserInfo) {
        GlideApp.with(requireContext()).load(user.getAvatar())
            .centerCrop().circleCrop()
            .diskCacheStrategy(DiskCacheStrategy.ALL).into(view!!.findViewById<ImageView>(R.id.iv_thumb))
        view!!.findViewById<TextView>(R.id.tv_nickname).text = user.getEngName()
        // Only gender "1" selects the male drawables. Any other value, including null, gets the
        // female ones.
        view!!.findViewById<ImageView>(R.id.iv_sex).
            setBackgroundResource(if (user.getGender() == "1") R.drawable.bg_male_blue else R.drawable.bg_female_red)
        view!!.findViewById<ImageView>(R.id.iv_sex).setImageResource(if (user.getGender() == "1") R.drawable.icon_male else R.drawable.icon_female)
        mUserStatus = user.getPayStatus() ?: "0"
        // A null tag counts as 0. Tag 1 shows ll_my_main and ll_pay_status2 and hides
        // ll_pay_status and ll_empty. Any other tag, such as 0 or 2, does the reverse, so exactly
        // one of the two contact rows is visible.
        if ((user.getStudent_tag()?:0) == 1){
            view!!.findViewById<LinearLayout>(R.id.ll_my_main).visibility = View.VISIBLE
            view!!.findViewById<LinearLayout>(R.id.ll_pay_status2).visibility = View.VISIBLE
            view!!.findViewById<LinearLayout>(R.id.ll_pay_status).visibility = View.GONE
            view!!.findViewById<View>(R.id.ll_empty).visibility = View.GONE
        }else{
            view!!.findViewById<LinearLayout>(R.id.ll_my_main).visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.ll_pay_status2).visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.ll_pay_status).visibility = View.VISIBLE
            view!!.findViewById<View>(R.id.ll_empty).visibility = View.VISIBLE
        }
        // Both contact rows use the same mapping: pay status "0" gets the consultant icon and
        // label, and every other value gets the head-teacher ones. Only the visible row matters.
        view!!.findViewById<ImageView>(R.id.iv_pay_status).setImageResource(if (user.getPayStatus() == "0") R.drawable.icon_consultant else R.drawable.icon_head_teacher)
        view!!.findViewById<TextView>(R.id.tv_pay_status).text = if (user.getPayStatus() == "0") "课程顾问" else "班主任"

        view!!.findViewById<ImageView>(R.id.iv_pay_status2).setImageResource(if (user.getPayStatus() != "0") R.drawable.icon_head_teacher else R.drawable.icon_consultant)
        view!!.findViewById<TextView>(R.id.tv_pay_status2).text = if (user.getPayStatus() != "0") "班主任" else "课程顾问"

        // A null counter shows "0". Other values are formatted by AppUtil.doubleTrans.
        view!!.findViewById<TextView>(R.id.tv_lesson_time).text = user.getSurplusPeriod()?.let { AppUtil.doubleTrans(it) } ?: "0"
        view!!.findViewById<TextView>(R.id.tv_point).text = user.getSurplusPoint()?.let { AppUtil.doubleTrans(it)  } ?: "0"
        view!!.findViewById<TextView>(R.id.tv_play_time).text = user.getAccumulatiTime()?.let { AppUtil.doubleTrans(it)  } ?: "0"
    }



    /**
     * Shared handler for the four rows registered with this in initListener. Both pay status rows
     * lead to the same contact lookup.
     */
    override fun onClick(view: View?) {
        when(view!!.id){
            R.id.ll_pay_status ->{
                getServiceInfo()
            }
            R.id.ll_pay_status2 ->{
                getServiceInfo()
            }
            R.id.ll_feedback ->{
                WebViewActivity.toWebViewActivity(requireContext(),"反馈意见","https://wj.qq.com/s2/5661369/2990")
            }
            R.id.ll_my_collection->{
                MyTeacherActivity.toMyTeacherList(requireContext())
            }
            else ->{}
        }
    }

    /**
     * ACTION_CALL places the call immediately instead of opening the dialer, which is why
     * CALL_PHONE is required. The lint check is suppressed because callers reach this method
     * through callPhoneWithPermissionCheck. An empty phone string still builds a bare tel: URI.
     */
    @SuppressLint("MissingPermission")
    @NeedsPermission(Manifest.permission.CALL_PHONE)
    fun callPhone(phone: String) {
        val intent = Intent(Intent.ACTION_CALL)
        val data: Uri = Uri.parse("tel:$phone")
        intent.data = data
        startActivity(intent)
    }


    /**
     * Runs when the user has chosen not to be asked again. No system prompt will appear, so only a
     * toast explains why nothing happens.
     */
    @OnNeverAskAgain(Manifest.permission.CALL_PHONE)
    fun showRationaleCallPhone() {
        Toast.makeText(requireContext(), "您已拒绝我们获取电话权限", Toast.LENGTH_SHORT).show()
    }

    /**
     * Runs when the user declines the prompt this time. The next tap asks again.
     */
    @OnPermissionDenied(Manifest.permission.CALL_PHONE)
    fun deniedCallPhone() {
        Toast.makeText(requireContext(), "您尚未授权电话权限", Toast.LENGTH_SHORT).show()
    }



    /**
     * The voice check popup is centred and ignores outside touches, so it can only close from its
     * own controls.
     */
    @NeedsPermission(Manifest.permission.RECORD_AUDIO)
    fun showCheckVoiceDialog() {
        CheckVoiceDialog(requireContext()).setPopupGravity(Gravity.CENTER)
            .setOutSideTouchable(false).setOutSideDismiss(false)
            .showPopupWindow()
    }

    @OnNeverAskAgain(Manifest.permission.RECORD_AUDIO)
    fun showRationaleVoice() {
        Toast.makeText(requireContext(), "您已拒绝录音权限", Toast.LENGTH_SHORT).show()
    }

    @OnPermissionDenied(Manifest.permission.RECORD_AUDIO)
    fun deniedVoice() {
        Toast.makeText(requireContext(), "您尚未授权录音权限", Toast.LENGTH_SHORT).show()
    }

    /**
     * The contact type follows mUserStatus. For example, "0" sends contactType=CC, while "2" sends
     * CR.
     */
    private fun getServiceInfo(){
        val params: MutableMap<String, String> = HashMap()
        val type = if (mUserStatus == "0") "CC" else "CR"
        params["contactType"] = type
        RetrofitClient.getInstance().get(
            "/simsContact/queryPortalSysUser",
            params,
            object : StringObserver() {
                override fun onSuccess(resultJson: String?) {
                    // The raw parse leaves result untyped. It is turned back into JSON and parsed
                    // again as ServiceEntity to reach the phone field.
                    val result = GsonUtils.fromJson(resultJson, BaseEntity::class.java)
                    if (ParserTool.checkBaseResult(requireContext(),result)) {
                        // A response that passes the common check but reports failure shows the
                        // server message as an error tip.
                        if (result.isSuccessful()){
                            val entity = GsonUtils.fromJson<ServiceEntity>(
                                GsonUtils.toJson(result.result),
                                object : TypeToken<ServiceEntity>() {}.type
                            )
                            // The title and subtitle labels are picked from mUserStatus again, so
                            // they match the contact type that was queried. Tapping the subtitle
                            // dials the phone, and a null phone becomes an empty string.
                            SingleBulaDialog.build(requireContext())
                                .setTitle("上课过程中遇到的问题，如想固定老师、APP使用和" +
                                        "对我们的建议都可以联系专属${if (mUserStatus == "0") "课程顾问" else "班主任"}")
                                .setSubTitle("${if (mUserStatus != "0") "班主任" else "课程顾问"}：${entity.phone}")
                                .setBackgroundColor(ContextCompat.getColor(requireContext(),R.color.color_pop_backgroud))
                                .setGravity(Gravity.CENTER)
                                .addOnSureListener(object : SingleBulaDialog.OnSureListener{
                                    // Confirm has no extra action. Closing the dialog is left to
                                    // the dialog itself.
                                    override fun onConfirm() {}
                                    override fun onClickSubTitle(subTitle: String) {
                                        callPhoneWithPermissionCheck(entity.phone?:"")
                                    }
                                })
                                .create().showDialog()
                        }else{
                            TipDialog.show(requireActivity() as AppCompatActivity,
                                result.message, TipDialog.TYPE.ERROR)
                        }
                    }
                }
                override fun onFail(e: Throwable?) {
                    TipDialog.show(requireActivity() as AppCompatActivity,
                        e?.message, TipDialog.TYPE.ERROR)
                }
            })
    }
    /**
     * In this class, logoutAccount is only called with toDevice true, from the switch row. Codes 0
     * and 200 count as success. On success the stored token is cleared, then either the device
     * login runs or MainActivity restarts the task. Code -1 goes to LoginActivity, and any other
     * code shows the server message.
     */
    private fun logoutAccount(toDevice : Boolean) {
        // The wait dialog opens before the request so the user sees progress while it runs.
        WaitDialog.show(requireActivity() as AppCompatActivity, "请稍后")
        RetrofitClient.getInstance().get("/simsAuthStudent/loginOutByInfo", object : StringObserver() {
            override fun onSuccess(resultJson: String?) {
                if (resultJson != null){
                    KLog.e(resultJson)
                    val result = ParserTool.getObjectByJson(resultJson, BaseEntity::class.java) as BaseEntity<*>
                    if (result.code == 0 || result.code == 200){
                        // The success tip is skipped in device mode because loginByDevice shows
                        // its own tip.
                        if (!toDevice) {
                            TipDialog.show(
                                requireActivity() as AppCompatActivity, result.message, TipDialog.TYPE.SUCCESS
                            )
                        }
                        // The token is blanked first, so the next request in loginByDevice is not
                        // sent with the old student token.
                        MMKV.defaultMMKV().encode("user_token","")
                        if (toDevice) {
                            loginByDevice()
                        }else{
                            val intent = Intent(requireContext(),MainActivity::class.java)
                            // NEW_TASK with CLEAR_TASK drops the whole back stack, so Back cannot
                            // return to the logged-out profile.
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            startActivity(intent)
                        }
                    }else{
                        // Code -1 sends the user to a fresh LoginActivity task instead of showing
                        // a tip.
                        if (result.code == -1){
                            val intent = Intent(requireContext(),LoginActivity::class.java)
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            startActivity(intent)
                        }else {
                            TipDialog.show(
                                requireActivity() as AppCompatActivity, result.message, TipDialog.TYPE.ERROR
                            )
                        }
                    }
                }
            }
            override fun onFail(e: Throwable?) {
                TipDialog.show(requireActivity() as AppCompatActivity, e?.message, TipDialog.TYPE.ERROR)
            }
        })
    }

    /**
     * Uses the mobile phone and password kept in the stored user_info. If that entry is missing,
     * both parameters are null. The same success codes and -1 handling apply as in logoutAccount.
     */
    private fun loginByDevice(){
        val mmkv = MMKV.defaultMMKV()
        val user =  mmkv.decodeParcelable("user_info",UserInfo::class.java)
        val params: MutableMap<String, String?> = HashMap()
        params["mobilePhone"] = user?.getMobilePhone()
        params["password"] = user?.getPassword()
        RetrofitClient.getInstance().post("/simsAuthStudent/loginByDevice", params,object : StringObserver() {
            override fun onSuccess(resultJson: String?) {
                if (resultJson != null){
                    val response: BaseEntity<UserInfo> = Gson().fromJson(
                        resultJson,
                        object : TypeToken<BaseEntity<UserInfo>>() {}.type
                    )
                    // On success, the device token replaces user_token, device_model is written
                    // again, and user_info is overwritten with the device login result before
                    // DeviceMainActivity starts a new task.
                    if (response.code == 0 || response.code == 200){
                        TipDialog.show(requireActivity() as AppCompatActivity, response.message, TipDialog.TYPE.SUCCESS)
                        mmkv.encode("user_token",response.result?.getSimsDevice()?.deviceToken)
                        mmkv.encode("device_model",2)
                        mmkv.encode("user_info",response.result)
                        val intent = Intent(requireActivity(), DeviceMainActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        startActivity(intent)
                    }else{
                        if (response.code == -1){
                            val intent = Intent(requireActivity(),LoginActivity::class.java)
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            startActivity(intent)
                        }else {
                            TipDialog.show(
                                requireActivity() as AppCompatActivity, response.message, TipDialog.TYPE.ERROR
                            )
                        }
                    }
                }
            }
            override fun onFail(e: Throwable?) {
                TipDialog.show(requireActivity() as AppCompatActivity, e?.message, TipDialog.TYPE.ERROR)
            }
        })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // delegate the permission handling to generated function
        onRequestPermissionsResult(requestCode, grantResults)
    }
}
