/*
 * Shows lesson videos filtered by a type picked from a dialog, and opens the player when a row is
 * tapped. initData sends an untagged request whose response only fills mainMusicEntity and
 * mTypeList and then requests again with the first type's value; that second, tagged response
 * fills the adapter. The dialog and every later response share mainMusicEntity and mTypeList,
 * whose positions line up with sysDictItemList. mAdapter is created in initView and used by
 * initListener and by every response, so it must exist before either runs.
 */
package com.talsadex.student.ui.music

import android.content.Context
import android.content.Intent

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.talsadex.student.R
import com.talsadex.student.base.BaseCustomActivity
import com.talsadex.student.entity.BaseEntity
import com.talsadex.student.entity.classtable.music.MainMusicEntity
import com.talsadex.student.net.RetrofitClient
import com.talsadex.student.net.StringObserver
import com.talsadex.student.ui.video.SimpleVideoActivity
import com.talsadex.student.utils.ParserTool
import com.talsadex.student.widget.divider.RecycleViewDivider
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SizeUtils
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.gson.reflect.TypeToken
import com.kongzue.dialog.v3.TipDialog
import kotlinx.android.synthetic.main.activity_main_music_list.*

class MainMusicListActivity : BaseCustomActivity() {


    override fun getLayoutId(): Int = R.layout.activity_main_music_list

    private lateinit var mAdapter: MainVideoAdapter
    // Holds the latest successful response and is replaced by each one; the type dialog reads its
    // sysDictItemList by the picked index.
    internal var mainMusicEntity: MainMusicEntity? = null

    // Labels in the same order as sysDictItemList, with a null itemText stored as "", so index
    // which in the dialog matches the same entry's itemValue.
    internal var mTypeList : MutableList<String> = mutableListOf()



    override fun initView() {
        tv_title.text = "布拉精品课视频"

        setStatusBar(R.color.color_white,true)

        ry_video.layoutManager = LinearLayoutManager(this)
        val itemDecoration = RecycleViewDivider(
            this, LinearLayoutManager.VERTICAL, SizeUtils.dp2px(10f),
            ContextCompat.getColor(this, R.color.colorF3)
        )
        ry_video.addItemDecoration(itemDecoration)
        // Starts empty and stays empty until a tagged response arrives.
        mAdapter = MainVideoAdapter(mutableListOf())
        ry_video.adapter = mAdapter

    }

    override fun initListener() {
        ll_back.setOnClickListener {
            finish()
        }
        ll_type.setOnClickListener {

            // Until the first response returns, mTypeList is empty and the dialog shows no items.
            // Picking which = 1 requests with mTypeList[1] as the label and
            // sysDictItemList[1].itemValue as the tag; a null value becomes "", which repeats the
            // untagged path and selects the first type again.
            MaterialAlertDialogBuilder(this)
                .setTitle("请选择类型")
                .setItems(mTypeList.toTypedArray()) { dialog, which ->
                    getVideoList(mTypeList[which], mainMusicEntity?.sysDictItemList?.get(which)?.itemValue?:"")
                    dialog?.dismiss()
                }
                .show()

        }
        // A null item or null lessonVideoUrl passes "" to the player.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            SimpleVideoActivity.toSimpleVideoActivity(this, mAdapter.getItem(position)?.lessonVideoUrl?:"")
        }
    }

    override fun initData() {
        getVideoList("",  "")
    }

    // An empty tag sends no lessonVideoTag filter. That response only fills the type list and then
    // requests the first type; its own records are never shown.
    internal fun getVideoList(tagName: String, tag: String) {
        // With no tag the map stays empty, so the request carries no query parameters.
        val params: MutableMap<String, String> = HashMap<String, String>()
        if (tag.isNotEmpty()) {
            params["lessonVideoTag"] = tag
        }

        RetrofitClient.getInstance()
            .get(
                "/simsLessonVideoRel/queryPortalPageSimsLessonVideoRelList", params,
                object : StringObserver() {
                    override fun onSuccess(resultJson: String) {
                        val entity = GsonUtils.fromJson<BaseEntity<*>>(resultJson, BaseEntity::class.java)
                        // When checkBaseResult returns false, nothing else happens here: the lists
                        // and the label keep their old values.
                        if (ParserTool.checkBaseResult(this@MainMusicListActivity, entity)) {
                            if (entity.isSuccessful) {
                                // entity was parsed with a raw BaseEntity, so result is a generic
                                // structure; it is turned back into JSON and parsed again as
                                // MainMusicEntity.
                                mainMusicEntity = GsonUtils.fromJson<MainMusicEntity>(GsonUtils.toJson(entity.result),object : TypeToken<MainMusicEntity?>() {}.type)

                                // Each response replaces the type list instead of appending to it.
                                mTypeList.clear()
                                mainMusicEntity?.let {
                                    it.sysDictItemList?.forEach {
                                        mTypeList.add(it.itemText ?: "")
                                    }
                                }


                                // This tag is the argument of the call that sent this request,
                                // captured by the observer, so each response knows whether it was
                                // the untagged one.
                                if(tag.isEmpty()){
                                    // With no tag given, load the first type automatically
                                    if(!mainMusicEntity?.sysDictItemList.isNullOrEmpty()){
                                        tv_type.text = mainMusicEntity?.sysDictItemList?.get(0)?.itemText
                                        // The follow-up request uses the first type's itemValue as
                                        // its tag and its itemText as the label.
                                        getVideoList(mainMusicEntity?.sysDictItemList!![0].itemText?:"",  mainMusicEntity?.sysDictItemList?.get(0)?.itemValue?:"")
                                    }
                                }else{
                                    tv_type.text = tagName
                                    // Only tagged requests reach the adapter, so the list always
                                    // matches the label in tv_type.
                                    mAdapter.setNewData(mainMusicEntity?.pageList?.records)
                                }
                            } else {
                                // A response that is not successful shows its message and leaves
                                // the current list and label unchanged.
                                TipDialog.show(this@MainMusicListActivity ,entity.message, TipDialog.TYPE.ERROR)
                            }
                        }
                    }

                    override fun onFail(e: Throwable) {
                        // A failed request shows the exception's message; the current list and
                        // label stay as they were.
                        TipDialog.show(this@MainMusicListActivity ,e.message, TipDialog.TYPE.ERROR)
                    }
                })
    }

    companion object{

        /**
         * Passes no extras; the activity fetches its own types and videos once it starts.
         */
        fun toMainMusicList(context: Context){
            val intent = Intent(context, MainMusicListActivity::class.java)
            context.startActivity(intent)
        }

    }



}
