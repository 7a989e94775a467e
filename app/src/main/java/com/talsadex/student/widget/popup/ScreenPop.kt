/*
 * Shows a list of PreferTypeOption items in a popup and reports which one the user taps. The
 * adapter starts on an empty list at construction; setDataSource later swaps in real data and
 * pre-selects one row. A tap updates the selection, notifies the registered listener, then closes
 * the popup.
 */
package com.talsadex.student.widget.popup

import android.content.Context
import android.os.Handler
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talsadex.student.R
import com.talsadex.student.entity.teacher.PreferTypeOption
import com.chad.library.adapter.base.BaseQuickAdapter
import razerdp.basepopup.BasePopupWindow

class ScreenPop(context: Context) : BasePopupWindow(context) {
    private var mDataList: MutableList<PreferTypeOption>? = null
    private var mPopAdapter: ScreenAdapter? = null
    private var mSelectItemListener: OnSelectItemListener? = null

    interface OnSelectItemListener {
        fun onItemSelect(index: Int, itemId: String?, itemText: String?)
    }

    fun setDataSource(data: MutableList<PreferTypeOption>, position: Int) {
        mDataList = data
        if (data.isNotEmpty()) {
            // position must be a valid index when data is non-empty; selection flags already set
            // on other items are left unchanged.
            mDataList?.get(position)?.isSelect = true
        }
        mPopAdapter?.setNewData(mDataList)
    }

    fun addOnSelectItemListener(selectItemListener: OnSelectItemListener) {
        mSelectItemListener = selectItemListener
    }

    init {
        // Property initializers run before this block, so mDataList is always null here and the
        // adapter starts with an empty ArrayList.
        if (mDataList == null || mDataList!!.isEmpty()) {
            mDataList = ArrayList()
        }
        initPop()
    }

    private fun initPop() {
        val recyclerView = contentView.findViewById<RecyclerView>(R.id.rv_content)
        recyclerView.layoutManager = LinearLayoutManager(getContext())
        mPopAdapter = mDataList?.let { ScreenAdapter(it) }
        recyclerView.adapter = mPopAdapter
        // A tap marks the row selected before notifying the listener with that row's index,
        // itemValue and itemText.
        mPopAdapter?.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            mPopAdapter?.selectItem(position)
            mSelectItemListener?.onItemSelect(
                position,
                mPopAdapter!!.data[position].itemValue,
                mPopAdapter!!.data[position].itemText
            )

            // Close shortly after the selection so the highlight is visible
            Handler().postDelayed(this@ScreenPop::dismiss, 100)
        })
    }

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.view_pop_screen)
    }
}
