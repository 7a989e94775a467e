/*
 * Shows a list of music books in one of two modes, 1 for in-class playback and 2 for assigning
 * homework. It creates a MusicPopAdapter and keeps the selection in each entity's isSelect flag.
 * In mode 1, tapping a row toggles a single selection and reports it to the listener shortly
 * afterwards, and the remove button reports and deletes the selected rows. In other modes, tapping
 * a row only dismisses the popup. The end icon on each row opens a preview screen, and the upload
 * and music buttons hand navigation to the listener.
 */
package com.talsadex.student.widget.popup

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.view.View
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talsadex.student.R
import com.talsadex.student.entity.classtable.music.MusicBookEntity
import com.talsadex.student.ui.music.MusicPreviewActivity
import com.talsadex.student.ui.music.PreViewEntity
import com.talsadex.student.widget.divider.RecycleViewDivider
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.button.MaterialButton

import me.jessyan.autosize.utils.AutoSizeUtils

import razerdp.basepopup.BasePopupWindow

class MusicPop(context: Context, type: Int) : BasePopupWindow(context) {

    private var mDataList: List<MusicBookEntity> = ArrayList()
    private var mType = 1//1课中播放 2布置作业
    private lateinit var mAdapter: MusicPopAdapter
    private var onSelectItemListener: OnSelectItemListener? = null

    init {
        // mType is set before initPop, because both the adapter and the button visibility read it
        // there.
        this.mType = type
        initPop()
    }

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.view_pop_music)
    }

    private fun initPop() {
        val ryPop = contentView.findViewById<RecyclerView>(R.id.ry_pop)
        ryPop.layoutManager = LinearLayoutManager(context)
        val gap = AutoSizeUtils.pt2px(context, 10f)
        @ColorInt val color = ContextCompat.getColor(context, R.color.picture_color_ec)
        ryPop.addItemDecoration(RecycleViewDivider(context, LinearLayoutManager.VERTICAL, gap, color))
        // The adapter starts on the empty list; rows appear only after setDataSource.
        mAdapter = MusicPopAdapter(mDataList, mType)
        ryPop.adapter = mAdapter
        mAdapter.onItemChildClickListener =
            BaseQuickAdapter.OnItemChildClickListener { _, v, position ->
                if (v.id == R.id.rl_end){
                    val previews = ArrayList<PreViewEntity>()
                    // Each resource of the row becomes one preview entry; a null resource list
                    // gives an empty preview list.
                    mAdapter.data[position].simsRescourceList?.forEach {
                        previews.add(PreViewEntity(it.webUrl, false, it.id))
                    }
                    // Preview opens at index 0; the row's id and opernName must be non-null here,
                    // or the !! throws.
                    MusicPreviewActivity.toMusicPreviewActivity(context as Activity, previews, 0, mAdapter.data[position].id!!, mAdapter.data[position].opernName!!)
                    dismiss()
                }
            }
        mAdapter.setOnItemClickListener { _, _, position ->
            if (mType != 1) {
                dismiss()
                return@setOnItemClickListener
            }
            // Mode 1 toggles the tapped row and clears all others, so at most one row is selected
            // afterwards.
            mAdapter.setSelectItem(position, mType)
            // The listener is told 100 ms later, on the looper of the thread that handled the
            // click, and gets the selection as it stands then.
            Handler().postDelayed({
                if (mType == 1) {
                    onSelectItemListener?.onSelectItem(mAdapter.selectItem)
                }
            }, 100)
        }
        val tvRemove = contentView.findViewById<TextView>(R.id.tv_remove)
        tvRemove.setOnClickListener {
            // With nothing selected, only noSelect is called and no rows are removed.
            if (mAdapter.selectItem.isEmpty()) {
                onSelectItemListener?.noSelect()
                return@setOnClickListener
            }
            // The listener sees the selected entities before they leave the adapter.
            onSelectItemListener?.removeMusic(mAdapter.selectItem)
            val selectItemPositions = mAdapter.selectItemPositions
            // remove from the end so earlier positions stay valid
            for (position in selectItemPositions.reversed()) {
                mAdapter.remove(position)
            }
        }
        val tvCancel = contentView.findViewById<TextView>(R.id.tv_cancel)
        tvCancel.setOnClickListener {
            this.dismiss()
        }
        // Modes other than 1 hide remove and cancel; the upload and music buttons stay visible in
        // every mode.
        if (mType != 1) {
            tvRemove.visibility = View.GONE
            tvCancel.visibility = View.GONE
        }
        contentView.findViewById<MaterialButton>(R.id.btn_upload).setOnClickListener {
            onSelectItemListener?.toUploadMusicPage()
            this@MusicPop.dismiss()
        }
        contentView.findViewById<MaterialButton>(R.id.btn_music).setOnClickListener {
            onSelectItemListener?.toMusicPage()
            this@MusicPop.dismiss()
        }
    }

    fun setDataSource(data: List<MusicBookEntity>) {
        this.mDataList = data
        // In homework mode, entities whose choose is "1" start out selected; other modes keep
        // whatever isSelect the entities already carry.
        if (mDataList.isNotEmpty() && mType == 2) {
            for (entity in mDataList) {
                if (entity.choose == "1") {
                    entity.isSelect = true
                }
            }
        }
        // The adapter now holds this list, so later selection changes write into the caller's
        // entities.
        mAdapter.setNewData(this.mDataList)
    }

    fun addOnSelectItemListener(onSelectItemListener: OnSelectItemListener) {
        this.onSelectItemListener = onSelectItemListener
    }

    interface OnSelectItemListener {
        fun onSelectItem(datas: List<MusicBookEntity>)
        fun noSelect()
        fun removeMusic(datas: List<MusicBookEntity>)
        fun toUploadMusicPage()
        fun toMusicPage()
    }

}
