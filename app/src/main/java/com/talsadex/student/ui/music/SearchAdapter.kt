/*
 * Lists search results grouped by book, and each group holds a nested list of pieces shown by
 * SearchChildAdapter. Taps inside a nested list become app broadcasts. A tap on the add label also
 * changes the piece's collect flag in place. Whether a lesson id was given changes the add flow:
 * with none the label toggles both ways, and with one a piece can only be added once.
 */
package com.talsadex.student.ui.music

import android.content.Intent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talsadex.student.R
import com.talsadex.student.entity.classtable.music.BookEntity
import com.talsadex.student.entity.classtable.music.MusicListItem
import com.talsadex.student.ui.video.SimpleVideoActivity
import com.talsadex.student.ui.webview.AgentWebViewActivity
import com.talsadex.student.widget.divider.RecycleViewDivider
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import me.jessyan.autosize.utils.AutoSizeUtils

class SearchAdapter(mData: MutableList<MusicListItem>, lessonId:String) : BaseQuickAdapter<MusicListItem, BaseViewHolder>(R.layout.item_search, mData) {

    /**
     * This text is handed to each nested adapter created in convert. A change through
     * setRedContent only reaches groups bound after it, so the list must be rebound for the new
     * highlight to show.
     */
    private var mSearchContent = ""
    private var mLessonId = lessonId

    override fun convert(helper: BaseViewHolder, item: MusicListItem?) {
        helper.setText(R.id.item_music_name, item?.bookName)

        val childRecyclerView = helper.getView<RecyclerView>(R.id.ry_child)
        childRecyclerView.layoutManager = LinearLayoutManager(mContext)
        // Row views are recycled, so the divider is added only on the first bind. Adding it on
        // every bind would stack extra dividers.
        if(childRecyclerView.itemDecorationCount==0){
            childRecyclerView.addItemDecoration(RecycleViewDivider(mContext,1, AutoSizeUtils.dp2px(mContext,10f),ContextCompat.getColor(mContext,R.color.colorF3)))
        }
        childRecyclerView.setHasFixedSize(true)
        childRecyclerView.isNestedScrollingEnabled = false


        val simsOpernListSize = item?.simsOpernList?.size?:0
        if(mLessonId.isNotEmpty()&&simsOpernListSize>0){
            for (index in 0 until simsOpernListSize) {
                if(item?.simsOpernList?.get(index)?.collect=="0"){
                }
            }
        }
        val searchChildAdapter = SearchChildAdapter(item?.simsOpernList as MutableList<BookEntity>, mSearchContent,mLessonId)
        childRecyclerView.adapter = searchChildAdapter

        // A plain tap on a piece broadcasts that piece with action 10003.
        searchChildAdapter.setOnItemClickListener { _: BaseQuickAdapter<Any, BaseViewHolder>, _: View, position: Int ->
            val intent = Intent()
            intent.action = "10003"
            intent.putExtra("data", searchChildAdapter.data[position])
            mContext.sendBroadcast(intent)
        }

        searchChildAdapter.setOnItemChildClickListener { _: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int ->
            when (view.id) {
                R.id.tv_add_status->{
                    val selectData: BookEntity? = searchChildAdapter.getItem(position)
                    val intent = Intent()
                    // With no lesson id, collect "0" gives action 10004 and any other value gives
                    // 10005. With a lesson id, only collect "0" sends 10006. A piece that is
                    // already added returns early, with no broadcast and no change to its state.
                    if(mLessonId.isEmpty()){
                        intent.action = if(selectData?.collect=="0"){
                            "10004"
                        }else{
                            "10005"
                        }
                    }else{
                        // mLessonId.isNotEmpty()
                        if(selectData?.collect=="0"){
                            intent.action = "10006"
                        }else{
                            return@setOnItemChildClickListener
                        }

                    }
                    intent.putExtra("data",searchChildAdapter.data[position])
                    intent.putExtra("position",position)
                    mContext.sendBroadcast(intent)

                    // The flag changes only after the broadcast is sent. Without a lesson id it
                    // toggles: "0" becomes "1" and any other value becomes "0". With a lesson id
                    // it is only ever set to "1", because added pieces have already returned
                    // above.
                    if(mLessonId.isEmpty()){
                        selectData?.collect = if(selectData?.collect=="0") "1" else "0"
                    }else{
                        selectData?.collect="1"
                        // mLessonId.isNotEmpty()
                    }
                    // Rebinds the row so that SearchChildAdapter.convert redraws the label from
                    // the new collect value.
                    searchChildAdapter.refreshNotifyItemChanged(position)
                }
                R.id.iv_video->{

                    val dataBean: BookEntity = searchChildAdapter.data[position]
                    // A vedioType of "0" opens the URL in the web view screen, titled with the
                    // piece name. Any other type plays the URL in the video screen.
                    if (dataBean.vedioType == "0") {
                        AgentWebViewActivity.toWebViewActivity(mContext, dataBean.opernName?:"", dataBean.vedioUrl?:"")
                    } else {
                        SimpleVideoActivity.toSimpleVideoActivity(mContext, dataBean.vedioUrl?:"")
                    }
                }
            }

        }
    }


    fun setRedContent(content: String) {
        this.mSearchContent = content
    }
}
