/*
 * Lets the student answer a lesson's pre-class survey, attach images and submit. It reads a
 * BeforeLesson and an edit flag from the intent and lists the survey answers; in edit mode it also
 * shows a three-column image grid and a commit button. Images come from a gallery picker that only
 * opens after runtime permissions are granted, and they are appended to the grid's adapter. Commit
 * uploads any picked images through OSSUtils, then posts the lesson id, the selected answers and
 * the resulting image list as JSON. A failed upload stops before the post, and the activity
 * finishes only after the success tip is dismissed.
 */
package com.talsadex.student.ui.sparring

import android.Manifest
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.kongzue.dialog.v3.TipDialog
import com.kongzue.dialog.v3.WaitDialog
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.talsadex.student.GlideEngine
import com.talsadex.student.R
import com.talsadex.student.base.BaseCustomActivity
import com.talsadex.student.entity.BaseEntity
import com.talsadex.student.entity.classtable.before.BeforeLesson
import com.talsadex.student.net.RetrofitClient
import com.talsadex.student.net.StringObserver
import com.talsadex.student.ui.adapter.AnswerAdapter
import com.talsadex.student.ui.music.PreViewEntity
import com.talsadex.student.ui.music.UploadAdapter
import com.talsadex.student.utils.ParserTool
import com.talsadex.student.utils.oss.OSSUtils
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.RuntimePermissions

/**
 * 学习需求单：课前的问题与选项；可编辑时学员作答、附上图片并提交（extra "isEdit" 缺省为可编辑）
 */
@RuntimePermissions
class NeedSparringActivity : BaseCustomActivity() {
    private var mBeforeLesson: BeforeLesson? = null
    private var isEdit = true
    private lateinit var answerAdapter: AnswerAdapter
    /**
     * Starts with one PreViewEntity("add", false, ""); images picked later are appended with the
     * flag set to true.
     */
    private val thumbAdapter by lazy { UploadAdapter(this, arrayListOf(PreViewEntity("add", false, ""))) }

    override fun getLayoutId(): Int = R.layout.activity_need_sparring

    override fun initPrams() {
        mBeforeLesson = intent.getParcelableExtra("data")
        isEdit = intent.getBooleanExtra("isEdit", true)
    }

    override fun initView() {
        setStatusBar(R.color.color_white, true)
        findViewById<TextView>(R.id.tv_title).text = "学习需求单"
        // A null lesson or a null answer list falls back to an empty list, so the adapter always
        // has something to bind.
        answerAdapter = AnswerAdapter(mBeforeLesson?.simsSurveyProblemAnswerVoList ?: mutableListOf(), isEdit)
        findViewById<RecyclerView>(R.id.ry_list).apply {
            layoutManager = LinearLayoutManager(this@NeedSparringActivity)
            adapter = answerAdapter
        }
        findViewById<RecyclerView>(R.id.ry_thumb).apply {
            layoutManager = GridLayoutManager(this@NeedSparringActivity, 3)
            adapter = thumbAdapter
            // In read-only mode the grid and the commit button are both hidden, so neither picking
            // nor commit can start from these views.
            visibility = if (isEdit) View.VISIBLE else View.GONE
        }
        findViewById<View>(R.id.btn_commit).visibility = if (isEdit) View.VISIBLE else View.GONE
    }

    override fun initListener() {
        findViewById<View>(R.id.rl_left).setOnClickListener { finish() }
        thumbAdapter.addOnItemChildListener(object : UploadAdapter.OnItemChildListener {
            override fun onItemClick(position: Int, view: View) {
                if (view.id == R.id.iv_delete) thumbAdapter.deleteItem(position)
            }

            override fun onAddClick(position: Int) {
                // The WithPermissionCheck method is generated by PermissionsDispatcher from
                // @RuntimePermissions; it calls openThumb only once the three permissions are
                // granted.
                openThumbWithPermissionCheck()
            }
        })
        findViewById<View>(R.id.btn_commit).setOnClickListener { commit() }
    }

    /** 从相册选图片附到需求单上，最多 6 张 */
    @NeedsPermission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun openThumb() {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .selectionMode(PictureConfig.MULTIPLE)
            .imageEngine(GlideEngine.createGlideEngine())
            .maxSelectNum(6 - thumbAdapter.thumbSize)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>?) {
                    result?.let { list ->
                        thumbAdapter.addItem(list.map { PreViewEntity(if (it.realPath.isNullOrEmpty()) it.path else it.realPath, true, "") })
                    }
                }

                override fun onCancel() {
                }
            })
    }

    private fun commit() {
        // Entries with a null imageUrl are dropped before the upload.
        val paths = thumbAdapter.thumbData.mapNotNull { it.imageUrl }
        WaitDialog.show(this, "正在提交")
        // With no paths there is no upload, and send runs at once with an empty image list.
        val upload = if (paths.isEmpty()) null else OSSUtils.upImagesPath(paths)
        if (upload == null) {
            send(listOf())
        } else {
            // toList gathers every uploaded result into one list, so the post happens once, after
            // all uploads finish; on an upload error only the tip is shown and nothing is posted.
            upload.toList().subscribe({ send(it) }, {
                TipDialog.show(this, "图片上传失败", TipDialog.TYPE.ERROR)
            })
        }
    }

    private fun send(images: List<String>) {
        val params = HashMap<String, Any?>()
        params["lessonId"] = mBeforeLesson?.lessonId
        params["simsSurveyAnswerList"] = answerAdapter.getSelectData()
        params["imgList"] = images
        RetrofitClient.getInstance().postJsonObj("/simsSurveyPage/submitSurveyPage", params, object : StringObserver() {
            override fun onSuccess(resultJson: String) {
                val entity = Gson().fromJson(resultJson, BaseEntity::class.java)
                // isSuccessful is read only after checkBaseResult accepts the entity; when that
                // check fails, nothing is shown here.
                if (ParserTool.checkBaseResult(this@NeedSparringActivity, entity)) {
                    if (entity.isSuccessful) {
                        TipDialog.show(this@NeedSparringActivity, "提交成功", TipDialog.TYPE.SUCCESS)
                            .setOnDismissListener { finish() }
                    } else {
                        TipDialog.show(this@NeedSparringActivity, entity.message, TipDialog.TYPE.ERROR)
                    }
                }
            }

            override fun onFail(e: Throwable?) {
                TipDialog.show(this@NeedSparringActivity, e?.message, TipDialog.TYPE.ERROR)
            }
        })
    }

    /**
     * Hands the result to the generated PermissionsDispatcher handler so a pending openThumb runs
     * after the grant.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        onRequestPermissionsResult(requestCode, grantResults)
    }
}
