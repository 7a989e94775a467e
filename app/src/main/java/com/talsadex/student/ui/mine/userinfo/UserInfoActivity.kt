/*
 * Shows and edits the student's profile: it loads the record from the student info endpoint, fills
 * the views and caches it in MMKV under "user_info". Each edit (birthday, gender, nickname,
 * avatar) goes through updateInfo, which sends one field and, on success, refreshes the views and
 * the cache from the returned record via updateUserInfo. Avatar edits run as a chain: permission
 * check, image picker with crop, Luban compression on an IO thread, OSS upload, then updateInfo
 * with the returned URL. The compress and upload subscriptions are bound to scopeProvider through
 * AutoDispose.
 */
package com.talsadex.student.ui.mine.userinfo

import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo

import com.talsadex.baselib.ext.KLog
import com.talsadex.student.GlideEngine
import com.talsadex.student.R
import com.talsadex.student.Route
import com.talsadex.student.base.BaseCustomActivity
import com.talsadex.student.entity.BaseEntity
import com.talsadex.student.entity.user.UserInfo
import com.talsadex.student.net.RetrofitClient
import com.talsadex.student.net.StringObserver
import com.talsadex.student.utils.AppUtil
import com.talsadex.student.utils.ParserTool
import com.talsadex.student.utils.oss.OSSUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.TimeUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.kongzue.dialog.v3.BottomMenu
import com.kongzue.dialog.v3.TipDialog
import com.kongzue.dialog.v3.WaitDialog
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.tencent.mmkv.MMKV
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ObservableSubscribeProxy

import io.reactivex.Flowable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_userinfo.*

import top.zibin.luban.Luban

class UserInfoActivity : BaseCustomActivity() {
    override fun getLayoutId() = R.layout.activity_userinfo

    /**
     * Set in initView, and it must be set before updateUserInfo runs, because that method writes
     * every fetched or updated record into it.
     */
    private lateinit var mmkv: MMKV
    /**
     * Path of the last picked image: the cropped copy if cropping happened, otherwise the real
     * path.
     */
    private var mFilePath: String = ""

    override fun initView() {
        tv_title.text = getString(R.string.title_user_info)
        setStatusBar(R.color.color_white, true)
        mmkv = MMKV.defaultMMKV()
        // OSS is set up here so that uploadOss has a configured client when an avatar is picked.
        OSSUtils.initOSS(this)
    }

    override fun initData() {
        getUserInfo()
    }

    override fun initListener() {
        ll_back.setOnClickListener {
            finish()
        }
        ll_birthday.setOnClickListener {
            // The picker opens at year 2020, month index 10 and day 23; month indexes start at
            // zero, so that is November.
            DatePickerDialog(
                this,
                { datePicker, year, monthOfYear, dayOfMonth ->
                    var month = "${monthOfYear + 1}"
                    // Only the month is zero-padded: picking 5 March 2020 gives monthOfYear 2,
                    // month "03" and the text "2020-03-5".
                    if (monthOfYear + 1 < 10) {
                        month = "0$month"
                    }
                    tv_birthday.text = "${year}-${month}-${dayOfMonth}"
                    updateInfo("birth", tv_birthday.text.toString())
                },
                2020,
                10,
                23
            ).apply {
                // Capping the picker at the current time keeps future dates out of the birthday.
                this.datePicker.maxDate = TimeUtils.getNowMills()
            }.show()
        }

        iv_user_thumb.setOnClickListener {
            openThumbWithPermissionCheck()
        }

        ll_sex.setOnClickListener {
            val data = ArrayList<CharSequence>()
            data.add("男")
            data.add("女")
            // Menu index 0 sends gender "1" and any other index sends "0", which matches how
            // updateUserInfo reads gender back.
            BottomMenu.show(this, data) { text, index ->
                tv_sex.text = text.toString()
                updateInfo("gender", if (index == 0) "1" else "0")
            }
        }
        ll_nickname.setOnClickListener {
            // The editor sends its value back through onActivityResult with result code 1000.
            EditUserInfoActivity.toEditNickName(this, tv_nickname.text.toString())
        }
    }

    private fun getUserInfo() {
        RetrofitClient.getInstance().get("/simsStudent/studentInfo", object : StringObserver() {
            override fun onSuccess(resultJson: String?) {
                if (resultJson != null) {
                    // The response is parsed twice: first untyped so checkBaseResult can check the
                    // status, then with a TypeToken so the result is read as UserInfo.
                    val base = ParserTool.getObjectByJson(resultJson, BaseEntity::class.java) as BaseEntity<*>
                    if (ParserTool.checkBaseResult(this@UserInfoActivity, base)) {
                        val res = Gson().fromJson<BaseEntity<UserInfo>>(
                            resultJson,
                            object : TypeToken<BaseEntity<UserInfo>>() {}.type
                        )
                        KLog.d("解析成功:" + res.result?.name)
                        // A null result leaves the views unchanged.
                        res.result?.let {
                            updateUserInfo(it)
                        }
                    }

                }
            }

            override fun onFail(e: Throwable?) {

            }
        })
    }

    private fun updateUserInfo(info: UserInfo) {
        KLog.e(Route.BASE_URL)
        mmkv.encode("user_info", info)
        tv_nickname.text = info.engName
        // Any gender other than "1", including null, shows as the second menu option.
        tv_sex.text = if (info.gender == "1") "男" else "女"
        AppUtil.loadRoundImage(this, info.avatar, iv_user_thumb)
        // A null birth shows placeholder text instead of an empty field.
        tv_birthday.text = if (info.birth != null) info.birth else "未填写"
        tv_uid.text = info.uid
    }

    /**
     * It is not private because the permission extension in the dispatcher file calls it from
     * outside the class.
     */
    public fun openThumb() {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .selectionMode(PictureConfig.SINGLE)
            .imageEngine(GlideEngine.createGlideEngine())
            .isCamera(true)
            .isPreviewImage(true)
            .isCompress(true)
            .isEnableCrop(true)
            .minimumCompressSize(1024)
            .isAndroidQTransform(true)
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .synOrAsy(true)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>?) {
                    if (result != null) {
                        KLog.e(Gson().toJson(result))
                        // Only the first item is read because selectionMode is SINGLE. The picked
                        // image is shown locally before the upload starts.
                        if (result[0].isCut) {
                            mFilePath = result[0].cutPath
                            GlideEngine.createGlideEngine()
                                .loadFolderImage(this@UserInfoActivity, result[0].cutPath, iv_user_thumb)
                        } else {
                            mFilePath = result[0].realPath
                            GlideEngine.createGlideEngine()
                                .loadFolderImage(this@UserInfoActivity, result[0].realPath, iv_user_thumb)
                        }
                        val list = arrayListOf<String>()
                        list.add(mFilePath)
                        compressImage(list)
                    }
                }

                override fun onCancel() {
                }
            })
    }

    private fun compressImage(filePaths: List<String>) {
        // This dialog stays up through compression and upload; uploadOss dismisses it on the first
        // URL or on an error.
        WaitDialog.show(this, "正在上传图片")
        Flowable.just(filePaths)
            .observeOn(Schedulers.io())
            .map {
                // Luban runs on the IO scheduler and returns the compressed files, which are
                // turned back into absolute paths for the upload.
                Luban.with(this)
                    .load(it)
                    .get().map { file -> file.absolutePath }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable<List<String>>(scopeProvider))
            .subscribe {
                uploadOss(it)
            }
    }

    private fun uploadOss(filePaths: List<String>) {
        OSSUtils.upImagesPath(filePaths).`as`<ObservableSubscribeProxy<String>>(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(object : Observer<String> {
                override fun onSubscribe(d: Disposable) {

                }

                // Each emitted URL triggers its own avatar update; openThumb passes a single path.
                override fun onNext(url: String) {
                    KLog.e("上传了一张:" + url)
                    WaitDialog.dismiss()
                    updateInfo("avatar", url)
                }

                override fun onError(e: Throwable) {
                    WaitDialog.dismiss()
                    KLog.e("错误" + e.message)
                }

                override fun onComplete() {

                }
            })
    }

    /**
     * Sends one field per request as a query map; the keys used in this class are "birth",
     * "gender", "avatar" and "engName".
     */
    fun updateInfo(key: String, value: String) {
        WaitDialog.show(this, "正在提交")
        val map = HashMap<String, String>()
        map[key] = value
        RetrofitClient.getInstance().get(
            "/simsStudent/infoUpdate",
            map,
            object : StringObserver() {
                override fun onSuccess(resultJson: String?) {
                    // The result is parsed untyped, so it is serialized back to JSON and parsed
                    // again as UserInfo to get a typed record.
                    val info = GsonUtils.fromJson<BaseEntity<Any>>(resultJson, BaseEntity::class.java)
                    if (ParserTool.checkBaseResult(this@UserInfoActivity, info)) {
                        // Views and cache are refreshed from the server's copy only when the
                        // update succeeds; after a failure, the text the caller already set stays
                        // on screen.
                        if (info.isSuccessful) {
                            TipDialog.show(this@UserInfoActivity, info.message, TipDialog.TYPE.SUCCESS)
                            val userInfo = GsonUtils.fromJson<UserInfo>(GsonUtils.toJson(info.result), object : TypeToken<UserInfo>() {}.type)
                            updateUserInfo(userInfo)
                        } else {
                            TipDialog.show(this@UserInfoActivity, info.message, TipDialog.TYPE.ERROR)
                        }
                    }
                }

                override fun onFail(e: Throwable?) {
                    TipDialog.show(this@UserInfoActivity, e?.message, TipDialog.TYPE.ERROR)
                }
            }
        )
    }

    companion object {
        fun toUserInfo(context: Context) {
            context.startActivity(Intent(context, UserInfoActivity::class.java))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result code used by the nickname editor
        if (resultCode == 1000) {
            // Missing data or a missing "nickname" extra leaves both the view and the server
            // untouched.
            data?.let {
                val nickname = it.getStringExtra("nickname")
                if (nickname != null) {
                    tv_nickname.text = nickname
                    updateInfo("engName", nickname)
                }
            }
        }

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The two-argument call resolves to the extension in the dispatcher file, not to this
        // override, so results are forwarded there and the call does not recurse.
        onRequestPermissionsResult(requestCode, grantResults)
    }
}
