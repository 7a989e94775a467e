/*
 * Shows a lesson-evaluation popup that runs in one of two modes, chosen by the constructor's type.
 * In type 1 the user taps a star, which fetches tags and a summary text for that lesson and star
 * count. Tapping tags toggles their selection and enables the commit button, which posts the
 * stars, the summary text and the chosen tags. In type 2 the editing controls are hidden, and
 * setDataParams loads a saved evaluation, marks its tags selected, lights the stars and only then
 * shows the popup. Callers must call setDataParams after construction, because lessonId stays
 * empty until then.
 */
package com.talsadex.student.widget.popup

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talsadex.baselib.ext.KLog
import com.talsadex.student.R
import com.talsadex.student.entity.BaseEntity
import com.talsadex.student.entity.sparing.EvalEntity
import com.talsadex.student.entity.sparing.TagEntity
import com.talsadex.student.net.RetrofitClient
import com.talsadex.student.net.StringObserver
import com.talsadex.student.ui.sparring.FlexBoxAdapter
import com.talsadex.student.ui.sparring.SparringAdapter
import com.talsadex.student.utils.ParserTool
import com.talsadex.student.widget.divider.RecycleViewDivider
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.kongzue.dialog.v3.TipDialog
import com.kongzue.dialog.v3.WaitDialog
import me.jessyan.autosize.utils.AutoSizeUtils
import razerdp.basepopup.BasePopupWindow

/**
 * Every dialog call casts context to AppCompatActivity, so the popup must be created with such an
 * activity as its context.
 */
class SparringPop(context: Context,type:Int) : BasePopupWindow(context) {

    private var ryStars: RecyclerView? = null
    private var rySelect: RecyclerView? = null
    private var tvTipContent: TextView? = null
    private var tvResult: TextView? = null
    private var btnCommit:MaterialButton?=null

    private lateinit var mFlexBoxAdapter:FlexBoxAdapter
    private lateinit var mStarsAdapter:SparringAdapter.StarAdapter

    /**
     * 1 means editable, 2 means read-only display; it is set once, before any view is configured.
     */
    private var mType:Int=1
    /**
     * Star count from 1 to 5 sent to the server, taken from the tapped position plus one; tapping
     * the third star (position 2) gives 3.
     */
    private var mStar:Int=0
    /**
     * Empty until setDataParams runs, and initData skips fetching while it is empty.
     */
    private var lessonId:String=""

    /**
     * mType must be assigned before initPopView runs, because that method shows and hides views by
     * mode.
     */
    init {
        mType=type
        initPopView()
    }

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.view_pop_sparring)
    }

    private fun initPopView() {
        ryStars = contentView.findViewById(R.id.ry_stars)
        rySelect = contentView.findViewById(R.id.ry_select)
        tvTipContent = contentView.findViewById(R.id.tv_tip_content)
        tvResult=contentView.findViewById(R.id.tv_result)
        btnCommit=contentView.findViewById(R.id.btn_commit)

        val btnCancel = contentView.findViewById<ImageButton>(R.id.btn_close)
        val btnLater = contentView.findViewById<MaterialButton>(R.id.btn_later)
        btnCancel.setOnClickListener {
            dismiss()
        }
        btnLater.setOnClickListener {
            dismiss()
        }
        // Lays out one horizontal, non-scrolling row of five star items at positions 0 to 4.
        ryStars?.layoutManager= LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false)
        ryStars?.setHasFixedSize(true)
        ryStars?.setNestedScrollingEnabled(false)

        val mStarsList = ArrayList<Int>()
        for (x in 0..4) {
            mStarsList.add(x)
        }
        mStarsAdapter = SparringAdapter.StarAdapter(mStarsList,0,1)
        ryStars?.adapter = mStarsAdapter
        // In type 1 the result text and the tag grid start hidden; they appear after a star tap or
        // tag fetch.
        tvResult?.visibility= View.GONE
        rySelect?.visibility= View.GONE

        // Read-only mode hides both action buttons and shows the result area at once, since
        // nothing is fetched by tapping.
        if(mType==2){
            tvTipContent?.text="这是你对老师的评价"
            btnCommit?.visibility= View.GONE
            btnLater?.visibility= View.GONE
            tvResult?.visibility= View.VISIBLE
            rySelect?.visibility= View.VISIBLE
        }

        val flexboxLayoutManager = FlexboxLayoutManager(context)
        flexboxLayoutManager.flexDirection = FlexDirection.ROW
        flexboxLayoutManager.justifyContent = JustifyContent.CENTER
        rySelect?.layoutManager = flexboxLayoutManager

        // Two white 10pt dividers, one per axis, space the centred tag chips apart horizontally
        // and vertically.
        rySelect?.addItemDecoration(
            RecycleViewDivider(
                context,
                LinearLayoutManager.VERTICAL, AutoSizeUtils.pt2px(context, 10f),
                ContextCompat.getColor(context, R.color.color_white)
            )
        )
        rySelect?.addItemDecoration(
            RecycleViewDivider(
                context,
                LinearLayoutManager.HORIZONTAL, AutoSizeUtils.pt2px(context, 10f),
                ContextCompat.getColor(context, R.color.color_white)
            )
        )

        // The adapter starts empty; tags arrive later through setNewData.
        var mSelectList = ArrayList<TagEntity>()
        mFlexBoxAdapter = FlexBoxAdapter(mSelectList)
        rySelect?.adapter = mFlexBoxAdapter

        initListener()
        initData()
    }

    /**
     * Runs from the constructor while lessonId is still empty, so this check fails there; type 1
     * tags first load on a star tap.
     */
    private fun initData() {
        KLog.e("POP：initData")
        if(mType==1&&lessonId.isNotEmpty()){
            getTagList()
        }
    }

    /**
     * Fetches the tags and summary text that match the current lessonId and mStar.
     */
    private fun getTagList(){
        val param= hashMapOf<String,String>()
        param["lessonId"]=lessonId
        param["star"]=mStar.toString()
        RetrofitClient.getInstance()["/simsEval/simsAppraiseEdit",param,object :StringObserver(){
            override fun onSuccess(resultJson: String?) {
                // Parses once as an untyped BaseEntity for the shared result check, then again
                // with a TypeToken to reach the typed EvalEntity payload.
                val simpleResponse =Gson().fromJson(resultJson, BaseEntity::class.java)
                if (ParserTool.checkBaseResult(context, simpleResponse)) {
                    if(simpleResponse.isSuccessful){
                        val evalResponse: BaseEntity<EvalEntity> =
                            Gson().fromJson(resultJson, object : TypeToken<BaseEntity<EvalEntity>>() {}.type)

                        // A missing or empty tag list hides the grid instead of showing it empty.
                        if(evalResponse.result?.simsEvalVo?.simsEvalTagList?.isNotEmpty() == true){
                            rySelect?.visibility= View.VISIBLE
                            mFlexBoxAdapter.setNewData(evalResponse.result?.simsEvalVo?.simsEvalTagList)
                        }else{
                            rySelect?.visibility= View.GONE
                        }
                        // The summary text is shown whether or not there are tags, and publishEval
                        // later sends this same text as evalContent.
                        tvResult?.visibility= View.VISIBLE
                        tvResult?.text=evalResponse.result?.simsEvalVo?.simsEvalTagContent

                    }
                }
            }

            override fun onFail(e: Throwable?) {

            }

        }]
    }

    private fun initListener() {
        mStarsAdapter.setOnItemClickListener { adapter, view, position ->
            if (mType==1) {
                // Each star tap lights stars up to the tapped one, reveals the grid and refetches
                // tags for the new count.
                mStarsAdapter.setPoint(position)
                if (rySelect?.visibility != View.VISIBLE) {
                    rySelect?.visibility = View.VISIBLE
                }
                mStar = position + 1
                getTagList()
            }
        }
        mFlexBoxAdapter.setOnItemClickListener { adapter, view, position ->
            if(mType==1){
                mFlexBoxAdapter.setSelect(position)
                // Commit is enabled only while at least one tag is selected, so deselecting the
                // last tag disables it again.
                btnCommit?.isEnabled=!mFlexBoxAdapter.getSelectItems().isEmpty()
            }
        }
        btnCommit?.setOnClickListener{
            publishEval()
        }
    }

    private fun publishEval() {
        // A wait dialog covers the request until a TipDialog replaces it on success, error or
        // failure.
        WaitDialog.show(context as AppCompatActivity, "正在评论")
        val param= hashMapOf<String,Any>()
        param["evalContent"]=tvResult?.text.toString()
        param["lessonId"]= lessonId
        // The star goes as a string and the tags as the adapter's selected TagEntity list inside a
        // JSON body.
        param["star"]= "$mStar"
        param["simsEvalTagList"]=mFlexBoxAdapter.getSelectItems()

        RetrofitClient.getInstance().postJsonObj("/simsEval/simsAppraiseSend",param,object :StringObserver(){
            override fun onSuccess(resultJson: String?) {
                val simpleResponse = Gson().fromJson(resultJson, BaseEntity::class.java)
                if (simpleResponse.isSuccessful) {
                    TipDialog.show(context as AppCompatActivity, "上传成功", TipDialog.TYPE.SUCCESS)
                    // The popup closes only on success; on an error response it stays open so the
                    // user can retry.
                    dismiss()
                    // notify receivers that an evaluation was sent
                    val intent= Intent()
                    // The intent carries only this action and no extras.
                    intent.action="10001"
                    context.sendBroadcast(intent)
                } else {
                    TipDialog.show(
                        context as AppCompatActivity,
                        simpleResponse.message,
                        TipDialog.TYPE.ERROR
                    )
                }
            }
            override fun onFail(e: Throwable?) {
                TipDialog.show(context as AppCompatActivity, "请求错误", TipDialog.TYPE.ERROR)
            }
        })
    }

    /**
     * Stores the lesson and star for later requests; only type 2 fetches right away, and type 1
     * waits for a star tap.
     */
    fun setDataParams(lessonId:String,star:Int){
        KLog.e("POP:setDataParams")
        this.lessonId=lessonId
        mStar=star
        if(mType==2){
            getEvalInfo()
        }
    }

    /**
     * Loads the saved evaluation for lessonId and fills the read-only view with it.
     */
    private fun getEvalInfo(){
        val param= hashMapOf<String,String>()
        param["lessonId"]=lessonId
        RetrofitClient.getInstance()["/simsEval/simsAppraiseQuery",param,object :StringObserver(){
            override fun onSuccess(resultJson: String?) {
                val response: BaseEntity<EvalEntity> =
                    Gson().fromJson(resultJson, object : TypeToken<BaseEntity<EvalEntity>>() {}.type)

                if (ParserTool.checkBaseResult(context, response)) {
                    if(response.isSuccessful){
                        tvResult?.text=response.result?.simsEvalVo?.evalContent
                        // Every returned tag is marked selected so the grid shows the saved
                        // choice; with no tags, the empty adapter is left as it is.
                        if(response.result?.simsEvalVo?.simsEvalTagList?.isNotEmpty() == true){
                            response.result?.simsEvalVo?.simsEvalTagList?.let {
                                for(item in it){
                                    item.isSelect=true
                                }
                            }
                            mFlexBoxAdapter.setNewData(response.result?.simsEvalVo?.simsEvalTagList)
                        }

                        // Maps the server's 1-to-5 count back to a position: "4" gives
                        // setPoint(3), and a missing value or "0" gives setPoint(0).
                        val star=Integer.parseInt(response.result?.simsEvalVo?.star?:"0")
                        mStarsAdapter.setPoint(if(star==0) 0 else (star-1))

                        // Type 2 shows the popup only after a successful load, so an error or
                        // failed request shows a tip and never opens it.
                        showPopupWindow()
                    }else{
                        TipDialog.show(context as AppCompatActivity, response.message, TipDialog.TYPE.ERROR)
                    }
                }
            }

            override fun onFail(e: Throwable?) {
                TipDialog.show(context as AppCompatActivity, "请求错误", TipDialog.TYPE.ERROR)
            }

        }]
    }

    /**
     * Calls the base show and logs it; this is the entry point that getEvalInfo calls.
     */
    override fun showPopupWindow() {
        super.showPopupWindow()
        KLog.e("POP:show")
    }


}
