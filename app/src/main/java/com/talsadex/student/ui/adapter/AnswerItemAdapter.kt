/*
 * Binds the answer options of one survey problem and keeps them single-choice. An answerStatus of
 * "0" means unselected, and any other value means selected. setSelect rewrites the statuses, and
 * convert turns them into the row's enabled state and check icon.
 */
package com.talsadex.student.ui.adapter

import android.widget.RelativeLayout
import com.talsadex.student.R
import com.talsadex.student.entity.classtable.before.SimsSurveyAnswer
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class AnswerItemAdapter (data: MutableList<SimsSurveyAnswer>) :
    BaseQuickAdapter<SimsSurveyAnswer, BaseViewHolder>(R.layout.item_answer_content, data) {

    override fun convert(helper: BaseViewHolder, item: SimsSurveyAnswer?) {
        helper.setText(R.id.item_content, item?.answerValue)
        val mRl = helper.getView<RelativeLayout>(R.id.rl_item)
        // Only unselected rows stay enabled; a selected row is disabled and shows the check icon.
        mRl.isEnabled = item?.answerStatus == "0"
        helper.setVisible(R.id.iv_cb, item?.answerStatus != "0")
    }

    /**
     * Sets every other answer to "0" and the chosen one to "1", refreshing each touched row; e.g.
     * choosing 2 of 4 clears rows 0, 1 and 3.
     */
    fun setSelect(position: Int){
        val mItem = data[position]
        for (i in 0 until data.size){
            if(i!=position){
                data[i].answerStatus = "0"
                notifyItemChanged(i)
            }
        }

        mItem.answerStatus = "1"
        notifyItemChanged(position)
    }
}
