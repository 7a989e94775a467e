/*
 * Shows survey problems as rows, each holding a nested two-column grid of answer options that an
 * AnswerItemAdapter drives. The answer objects in that grid are the same objects this adapter's
 * data holds. Selections made in the grid therefore show up directly when getSelectData later
 * scans the data. Picking an answer is only possible when isEdit is true.
 */
package com.talsadex.student.ui.adapter

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talsadex.student.R
import com.talsadex.student.entity.classtable.before.SimsSurveyAnswer
import com.talsadex.student.entity.classtable.before.SimsSurveyProblemAnswerVo
import com.talsadex.student.widget.divider.RecycleViewDivider
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import me.jessyan.autosize.utils.AutoSizeUtils

class AnswerAdapter(data: MutableList<SimsSurveyProblemAnswerVo>,private var isEdit:Boolean) :
    BaseQuickAdapter<SimsSurveyProblemAnswerVo, BaseViewHolder>(R.layout.item_answer_list, data) {

    override fun convert(helper: BaseViewHolder, item: SimsSurveyProblemAnswerVo?) {

        helper.setText(R.id.item_title_tips, item?.problemContent)

        // Each row needs a non-null problem and answer list, since the cast is applied to whatever
        // the safe call yields.
        val answerDatas = item?.simsSurveyAnswerList as MutableList<SimsSurveyAnswer>
        val itemAdapter = AnswerItemAdapter(answerDatas)

        val mRv = helper.getView<RecyclerView>(R.id.ry_item)
        mRv.layoutManager = GridLayoutManager(mContext, 2)
        // Views are recycled, so without this check every rebind would add another divider to the
        // same RecyclerView.
        if (mRv.itemDecorationCount == 0) {
            mRv.addItemDecoration(
                RecycleViewDivider(
                    mContext,
                    LinearLayoutManager.HORIZONTAL,
                    AutoSizeUtils.pt2px(mContext, 20f),
                    ContextCompat.getColor(mContext, R.color.white)
                )
            )
        }
        mRv.setHasFixedSize(true)
        mRv.isNestedScrollingEnabled = false
        mRv.adapter = itemAdapter
        // When isEdit is false the click is ignored and the answers stay as bound.
        itemAdapter.setOnItemClickListener { adapter, view, position ->
            if(isEdit)
            itemAdapter.setSelect(position)
        }
    }

    /**
     * Collects every answer whose answerStatus is "1" across all problems, in problem order and
     * then answer order; an empty data set gives an empty list.
     */
    fun getSelectData():ArrayList<SimsSurveyAnswer>{
        val list: ArrayList<SimsSurveyAnswer> = ArrayList()
        if(data.size>0){
           for (i in 0 until data.size){
               for (j in 0 until (data[i].simsSurveyAnswerList?.size ?: 0)){
                   if(data[i].simsSurveyAnswerList?.get(j)?.answerStatus == "1"){
                       // Writes the owning problem's id into the answer's id field in place, so
                       // each returned answer carries its problem id rather than its own.
                       data[i].simsSurveyAnswerList?.get(j)?.id = data[i].id
                       list.add(data[i].simsSurveyAnswerList?.get(j)!!)
                   }
               }
           }
        }
        return list
    }
}
