/*
 * Shows the user's scores in a three-column grid, where each one can be opened, previewed, deleted
 * or selected, and then attaches the selected scores to a lesson. getDefaultMusicData fills the
 * adapter with an optional book entry followed by the score list. It runs from initView, on
 * pull-to-refresh and on every resume. On submit, the "mine" path first asks the server for the
 * most recent lesson and then calls notificationService. The other path uses the lesson id from
 * the intent and returns result code 1000 once the add succeeds. mLessonId, isFromMine and the
 * adapter's selection are the state these steps share.
 */
package com.talsadex.student.ui.music

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.talsadex.student.R
import com.talsadex.student.base.BaseCustomActivity
import com.talsadex.student.entity.BaseEntity
import com.talsadex.student.entity.classtable.music.AllMusicEntity
import com.talsadex.student.entity.classtable.music.MusicBookEntity
import com.talsadex.student.entity.classtable.music.SimsBookVo
import com.talsadex.student.entity.leason.Lesson
import com.talsadex.student.net.RetrofitClient
import com.talsadex.student.net.StringObserver
import com.talsadex.student.utils.ParserTool
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener
import com.kongzue.dialog.util.BaseDialog
import com.kongzue.dialog.v3.MessageDialog
import com.kongzue.dialog.v3.TipDialog
import com.leaf.library.StatusBarUtil
import kotlinx.android.synthetic.main.activity_my_music.*

class MyMusicActivity: BaseCustomActivity() {

    // Holds a mixed list: at most one SimsBookVo entry at position 0, then MusicBookEntity items.
    // It is assigned in initView and must exist before any listener in initListener is set.
    private lateinit var mAdapter: MyMusicAdapter

    // Lesson the selection is attached to. It comes from the intent, and getNearlyLesson
    // overwrites it on the "mine" path.
    private var mLessonId = ""

    // When true, the library button is shown, the recent lesson is looked up on submit, and the
    // screen finishes without a result. When false, the passed lesson id is used and result 1000
    // is set.
    var isFromMine = true

    override fun getLayoutId() = R.layout.activity_my_music

    companion object {
        /**
         * When isFromMine is false the screen is started for a result with request code 1000, so
         * the caller can receive the result code 1000 set after a successful add.
         */
        fun toMyMusicActivity(context: Activity, lessonId: String, isFromMine: Boolean) {
            val intent = Intent(context, MyMusicActivity::class.java)
            intent.putExtra("lesson_id", lessonId)
            intent.putExtra("isFromMine", isFromMine)
            if (isFromMine) {
                context.startActivity(intent)
            } else {
                context.startActivityForResult(intent, 1000)
            }
        }
    }

    override fun initPrams() {
        // If the extra is missing, mLessonId keeps its empty default instead of becoming null.
        intent.getStringExtra("lesson_id")?.let { mLessonId = it }
        // Defaults to true when absent, matching the field's initial value.
        isFromMine = intent.getBooleanExtra("isFromMine", true)
    }

    override fun initView() {
        // setTitleLayout branches on isFromMine, so the intent extras must be read before this
        // call.
        setTitleLayout()
        // Starts empty; getDefaultMusicData later replaces the contents with the server list.
        val dataSet: MutableList<Any> = mutableListOf()
        mAdapter = MyMusicAdapter(dataSet)
        ry_music.layoutManager = GridLayoutManager(this, 3)
        ry_music.setHasFixedSize(true)
        ry_music.adapter = mAdapter
        // 关闭条目变更动画
        ry_music.itemAnimator?.changeDuration = 0
        // onResume also calls this, so the list is reloaded each time the screen comes back.
        getDefaultMusicData()
    }

    private fun setTitleLayout() {
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white))
        StatusBarUtil.setDarkMode(this)
        rl_left.setOnClickListener {
            finish()
        }
        tv_title.text = "我的乐谱"
        // Only the "mine" path sets up the text button that opens the library; otherwise the
        // layout's own visibility stays.
        if (isFromMine) {
            tv_right.visibility = View.VISIBLE
            iv_right.visibility = View.GONE
            tv_right.text = "乐谱库"
        }
    }

    override fun initListener() {
        tv_right.setOnClickListener {
            MusicActivity.toMusicActivity(this)
        }
        refreshLayout.setOnRefreshListener {
            getDefaultMusicData()
        }
        // A thumbnail tap dispatches on the item's type, and a tap on the select icon toggles that
        // item's selection in the adapter.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.iv_music_thumb -> {
                    when (val musicEntity = adapter.getItem(position)) {
                        is SimsBookVo -> {
                            // A book entry opens its score list; a null list is passed on as an
                            // empty one.
                            MainMusicActivity.toMainMusicPage(this, musicEntity.simsOpernList as ArrayList<MusicBookEntity>? ?: arrayListOf())
                        }
                        is MusicBookEntity -> {
                            // Builds one preview entry per resource of the score, keeping the
                            // resource order.
                            val list = arrayListOf<PreViewEntity>()
                            musicEntity.simsRescourceList?.forEach {
                                list.add(PreViewEntity(it.webUrl, false, it.id))
                            }
                            // Preview opens at index 0 and requires the score's id and opernName
                            // to be non-null.
                            MusicPreviewActivity.toMusicPreviewActivity(this, list, 0, musicEntity.id!!, musicEntity.opernName!!)
                        }
                    }
                }
                R.id.iv_select -> {
                    mAdapter.selectItem(position)
                }
            }
        }
        // Any long-pressed child asks for confirmation before deleting; returning true marks the
        // long press as handled.
        mAdapter.setOnItemChildLongClickListener { adapter, view, position ->
            MessageDialog.show(this, "删除", "您确认要删除此乐谱吗?", "是", "否").setButtonOrientation(LinearLayout.HORIZONTAL).setOnOkButtonClickListener(object: OnDialogButtonClickListener {
                override fun onClick(baseDialog: BaseDialog?, v: View?): Boolean {
                    deleteMusic(position)
                    return false
                }

            })
            true
        }
        btn_commit.setOnClickListener {
            // Submitting needs at least one selected score. The lesson id then comes either from
            // the server or from the intent.
            if (mAdapter.getSelectItemList().isEmpty()) {
                TipDialog.show(this, "请先选择要添加的乐谱", TipDialog.TYPE.WARNING)
            } else {
                if (isFromMine) {
                    getNearlyLesson()
                } else {
                    notificationService(mLessonId)
                }
            }
        }
    }

    // Treats the item at position as a MusicBookEntity and sends its id to the delete endpoint. On
    // success it removes that row locally instead of reloading the list.
    fun deleteMusic(position: Int) {
        val params = hashMapOf<String, Any?>()
        val mMusicEntity = mAdapter.data[position] as MusicBookEntity
        params["id"] = mMusicEntity.id
        RetrofitClient.getInstance().get("/simsOpern/delete", params, object : StringObserver() {
            override fun onSuccess(json: String) {
                val baseEntity= Gson().fromJson(json, BaseEntity::class.java)
                // When checkBaseResult returns false, this method shows nothing further.
                if (ParserTool.checkBaseResult(this@MyMusicActivity, baseEntity)) {
                    if (baseEntity.isSuccessful()) {
                        TipDialog.show(this@MyMusicActivity, "删除成功", TipDialog.TYPE.SUCCESS)
                        mAdapter.remove(position)
                    } else {
                        TipDialog.show(this@MyMusicActivity, "删除失败", TipDialog.TYPE.ERROR)
                    }
                }
            }

            override fun onFail(e: Throwable?) {
                TipDialog.show(this@MyMusicActivity, "请求错误", TipDialog.TYPE.ERROR)
            }
        })
    }

    private fun getNearlyLesson() {
        RetrofitClient.getInstance().get("/simsLesson/queryPortalRecentLesson", object : StringObserver() {
            override fun onSuccess(json: String) {
                val baseEntity = Gson().fromJson(json, BaseEntity::class.java)
                if (ParserTool.checkBaseResult(this@MyMusicActivity, baseEntity)) {
                    if (baseEntity.isSuccessful()) {
                        // Parses the same JSON a second time with the generic type so that result
                        // is a typed Lesson. The first parse only checks the status.
                        val entity = Gson().fromJson<BaseEntity<Lesson>>(json, object : TypeToken<BaseEntity<Lesson>>(){}.type)
                        // A missing result or id becomes an empty string and is treated as having
                        // no recent lesson.
                        mLessonId = entity.result?.id ?: ""
                        if (mLessonId.isEmpty()) {
                            TipDialog.show(this@MyMusicActivity, "您暂无最近的课堂哟", TipDialog.TYPE.ERROR)
                        } else {
                            // 关联课堂
                            notificationService(mLessonId)
                        }
                    } else {
                        TipDialog.show(this@MyMusicActivity, "您暂无最近的课堂哟", TipDialog.TYPE.ERROR)
                    }
                }
            }

            override fun onFail(e: Throwable?) {
                TipDialog.show(this@MyMusicActivity, "请求错误", TipDialog.TYPE.ERROR)
            }

        })
    }

    private fun getDefaultMusicData() {
        RetrofitClient.getInstance().get("/simsBook/listByMaster", object : StringObserver() {
            override fun onSuccess(json: String) {
                // The refresh indicator stops on any response body, even one that later fails the
                // checks.
                refreshLayout.finishRefresh(true)
                val callBackEntity: BaseEntity<*> = Gson().fromJson(json, BaseEntity::class.java)
                if (ParserTool.checkBaseResult(this@MyMusicActivity, callBackEntity)) {
                    if (callBackEntity.isSuccessful()) {
                        val baseEntity: BaseEntity<AllMusicEntity> = Gson().fromJson(json, object : TypeToken<BaseEntity<AllMusicEntity>>(){}.type)
                        val dataSet = arrayListOf<Any>()
                        // Example: a main book entry plus 5 scores gives 6 items, with the book
                        // entry first at position 0.
                        baseEntity.result?.simsBookVo?.simsBookMainVo?.let { dataSet.add(it) }
                        baseEntity.result?.simsBookVo?.simsOpernList?.let {
                            dataSet.addAll(it)
                        }
                        // Clears and then hands the adapter a new list, so no old rows remain
                        // after a reload.
                        mAdapter.data.clear()
                        mAdapter.setNewData(dataSet)
                    }
                }
            }

            override fun onFail(e: Throwable?) {
                // On failure the current list stays on screen.
                refreshLayout.finishRefresh(false)
            }
        })
    }

    private fun notificationService(lessonId: String) {
        // Joins the selected ids with commas and no trailing comma, e.g. ids a, b, c give "a,b,c"
        // and a single id gives "a".
        val builder = StringBuilder()
        val len = mAdapter.getSelectItemList().size
        for (i in 0 until len) {
            val musicEntity = mAdapter.getSelectItemList()[i]
            if (i < mAdapter.getSelectItemList().size - 1) {
                builder.append(musicEntity.id + ",")
            } else {
                builder.append(musicEntity.id)
            }
        }
        // Both values are sent as request parameters of a GET call: the lesson id and the
        // comma-joined score ids.
        val params = hashMapOf<String, String>()
        params["lessonId"] = lessonId
        params["opernIds"] = builder.toString()
        RetrofitClient.getInstance().get(
            "/simsRescourceOpernLesson/addSimsRescourceOpernLesson",
            params,
            object : StringObserver() {
                override fun onSuccess(json: String) {
                    val entity = Gson().fromJson(json, BaseEntity::class.java)
                    // Success here is judged only by isSuccessful, without the checkBaseResult
                    // step used by the other calls.
                    if (entity.isSuccessful()) {
                        // Finishing waits until the success tip is dismissed. Result code 1000 is
                        // set only on the path that was started for a result.
                        TipDialog.show(this@MyMusicActivity, "添加成功", TipDialog.TYPE.SUCCESS).setOnDismissListener {
                            if (!isFromMine) {
                                setResult(1000)
                            }
                            finish()
                        }
                    } else {
                        TipDialog.show(this@MyMusicActivity, "添加失败", TipDialog.TYPE.ERROR)
                    }
                }

                override fun onFail(e: Throwable) {
                    TipDialog.show(this@MyMusicActivity, "请求错误", TipDialog.TYPE.ERROR)
                }
            })
    }

    // Reloads from the server on every resume, in addition to the loads from initView and
    // pull-to-refresh.
    override fun onResume() {
        super.onResume()
        getDefaultMusicData()
    }
}
