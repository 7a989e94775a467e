/*
 * Lets a user collect up to six score page images in a three-column grid and submit them as a new
 * score or as an edit of an existing one. initPrams reads the launch extras, and initView builds
 * the page list with a trailing placeholder entry and fetches the default book id. The confirm
 * button calls editMusic or createdMusic, depending on isFromEdit. Both flows rebuild
 * mUploadImageList in grid order, compress local pages with Luban on an IO thread, upload them
 * through OSSUtils, copy each returned webUrl back by sortNo, and then call uploadFinish. On
 * success the screen returns result code 1000 and finishes.
 */
package com.talsadex.student.ui.music

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.talsadex.baselib.base.BaseMVVMActivity
import com.talsadex.baselib.ext.KLog
import com.talsadex.student.GlideEngine
import com.talsadex.student.R
import com.talsadex.student.entity.BaseEntity
import com.talsadex.student.entity.classtable.music.AddMusicEntity
import com.talsadex.student.entity.classtable.music.AllMusicEntity
import com.talsadex.student.entity.classtable.music.MusicItemTouchCallback
import com.talsadex.student.entity.classtable.music.UploadImageEntity
import com.talsadex.student.net.RetrofitClient
import com.talsadex.student.net.StringObserver
import com.talsadex.student.utils.AppUtil
import com.talsadex.student.utils.ParserTool
import com.talsadex.student.utils.oss.OSSUtils
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.kongzue.dialog.interfaces.OnDismissListener
import com.kongzue.dialog.v3.TipDialog
import com.kongzue.dialog.v3.WaitDialog
import com.leaf.library.StatusBarUtil
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.uber.autodispose.AutoDispose
import io.reactivex.Flowable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import me.jessyan.autosize.internal.CustomAdapt
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.RuntimePermissions
import top.zibin.luban.Luban
import java.io.File

@RuntimePermissions
class UploadMusicActivity :BaseMVVMActivity(),CustomAdapt{

    /**
     * Limit passed to the picker's maxSelectNum. onAddClick resets it to 6 minus
     * uploadAdapter.thumbSize before each pick, so picking stays within six pages in total.
     */
    private var mMaxSelectNum = 6

    /**
     * Page list handed to uploadAdapter. When isFromEdit is true, nothing here assigns it except
     * the preview_entity extra in initPrams, so edit launches must supply that extra before
     * initView reads its size.
     */
    private lateinit var mMusicDataList :ArrayList<PreViewEntity>

    /**
     * Lesson the score belongs to. uploadFinish sends it only when it is non-empty, but
     * notificationService always sends it.
     */
    var mLessonId = ""

    /**
     * Edit mode changes several things: confirm calls editMusic instead of createdMusic, server
     * pages are deleted through deletePage, and btn_my_upload is disabled.
     */
    var isFromEdit = false

    /**
     * Every page in grid order, posted by uploadFinish as simsRescourceRequestDtoList. It is
     * assigned only inside editMusic or createdMusic, so uploadFinish must not run before one of
     * them has built it.
     */
    lateinit var mUploadImageList:MutableList<UploadImageEntity>

    /**
     * Filled from the /simsBook/listByMaster response and sent as bookId by createdMusic. It stays
     * empty until that request succeeds.
     */
    private var mBookId = ""

    /**
     * Score id. For edits it comes from the book_id2 extra, and for creation from the
     * /simsOpern/add response. editMusic sends it as id and uploadFinish sends it as opernId.
     */
    var mOpernId= ""

    /**
     * When non-empty, initView copies it into et_music_title as the initial title.
     */
    private var opernName = ""

    companion object {

        /**
         * Starts the screen for a result with request code 1000 but passes no page list. Given the
         * rule on mMusicDataList, it fits create mode (isEdit false).
         */
        fun toUploadMusicActivity(context: Activity, lessonId :String, isEdit:Boolean){
            val intent = Intent(context,UploadMusicActivity::class.java)
            intent.putExtra("lesson_id",lessonId)
            intent.putExtra("is_edit",isEdit)
            context.startActivityForResult(intent,1000)
        }

        /**
         * Same extras as the launcher above, but it uses startActivity on a plain Context, so no
         * result code returns to the caller.
         */
        fun toUploadMusicActivity(context: Context, lessonId :String, isEdit:Boolean){
            val intent = Intent(context,UploadMusicActivity::class.java)
            intent.putExtra("lesson_id",lessonId)
            intent.putExtra("is_edit",isEdit)
            context.startActivity(intent)
        }

        /**
         * Edit-mode launcher. It passes the existing pages as preview_entity and the score id
         * under book_id2, and initPrams stores that id in mOpernId, not mBookId.
         */
        fun toUploadMusicActivity(context: Activity, preViewEntities :ArrayList<PreViewEntity>, lessonId :String, isEdit:Boolean,
        opernId:String,opernName:String){
            val intent = Intent(context,UploadMusicActivity::class.java)
            intent.putExtra("lesson_id",lessonId)
            intent.putExtra("is_edit",isEdit)
            intent.putExtra("book_id2",opernId)
            intent.putExtra("opern_name",opernName)
            intent.putParcelableArrayListExtra("preview_entity",preViewEntities)
            context.startActivityForResult(intent,1000)
        }
    }

    private lateinit var uploadAdapter:UploadAdapter

    override fun getLayoutId(): Int {
       return R.layout.activity_upload_music
    }

    /**
     * Each string extra is copied only when present, so absent extras keep the empty defaults.
     * is_edit defaults to false.
     */
    override fun initPrams() {
        intent.getStringExtra("lesson_id")?.let {
            mLessonId = it
        }
        isFromEdit = intent.getBooleanExtra("is_edit",false)
        intent.getStringExtra("book_id2")?.let {
            mOpernId = it
        }
        intent.getStringExtra("opern_name")?.let {
            opernName =it
        }
        intent.getParcelableArrayListExtra<PreViewEntity>("preview_entity")?.let {
            mMusicDataList = it
        }
    }

    /**
     * In create mode the list starts with one placeholder entry (imageUrl "add", isFile false,
     * empty resourceId). In edit mode the placeholder is appended only while fewer than six pages
     * are held. For example, five loaded pages become six entries with the placeholder last, and
     * six loaded pages get none.
     */
    override fun initView() {
        setTitleLayout()
        OSSUtils.initOSS(this)
        if(!isFromEdit){
            mMusicDataList = arrayListOf()
            val addEntity = PreViewEntity("add",false,"")
            mMusicDataList .add(addEntity)
        }else{
            if(mMusicDataList.size<6){
                val addEntity = PreViewEntity("add",false,"")
                mMusicDataList .add(addEntity)
            }
        }

        // Later handlers read pages back through uploadAdapter.thumbData and thumbSize, never
        // through mMusicDataList directly.
        uploadAdapter = UploadAdapter(this,mMusicDataList)
        findViewById<RecyclerView>(R.id.ry_upload).layoutManager = GridLayoutManager(this, 3)

        findViewById<RecyclerView>(R.id.ry_upload).setHasFixedSize(true)

        findViewById<RecyclerView>(R.id.ry_upload).adapter = uploadAdapter

        // ItemTouchHelper forwards touch gestures on the grid to MusicItemTouchCallback, which
        // works through uploadAdapter. sortNo is taken from positions in thumbData at upload time,
        // so any reordering done there changes the upload order.
        val callback: ItemTouchHelper.Callback = MusicItemTouchCallback(uploadAdapter)
        val itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper.attachToRecyclerView(findViewById(R.id.ry_upload))

        // Runs in both modes, although only createdMusic uses the resulting mBookId.
        getDefaultMusicData()

        if(isFromEdit){
            findViewById<MaterialButton>(R.id.btn_my_upload).isEnabled = false
        }

        if(opernName.isNotEmpty()){
            findViewById<EditText>(R.id.et_music_title).setText(opernName)
        }
    }


    /**
     * White status bar with dark icons, a fixed title, and a back button that finishes without
     * setting a result.
     */
    private fun setTitleLayout(){
        StatusBarUtil.setColor(this, resources.getColor(R.color.color_white)) //状态栏背景颜色
        StatusBarUtil.setDarkMode(this) //深色模式
        findViewById<TextView>(R.id.tv_title).text = "上传乐谱"
        findViewById<RelativeLayout>(R.id.rl_left).setOnClickListener{
            finish()
        }
    }

    /**
     * Parsing happens in two steps. The body is first read as a raw BaseEntity for
     * ParserTool.checkBaseResult and isSuccessful, then parsed again with a TypeToken to reach the
     * typed AllMusicEntity payload. A null at result, simsBookVo or id leaves mBookId unchanged.
     */
    private fun getDefaultMusicData() {
        RetrofitClient.getInstance().get("/simsBook/listByMaster",
            object :StringObserver(){
                override fun onSuccess(resultJson: String?) {
                    val tempData = Gson().fromJson(resultJson, BaseEntity::class.java)
                    if (!ParserTool.checkBaseResult(this@UploadMusicActivity, tempData))
                        return
                    if(tempData.isSuccessful){
                        val tempBaseResult =  Gson().fromJson<BaseEntity<AllMusicEntity>>(resultJson,object :TypeToken<BaseEntity<AllMusicEntity>>(){}.type)
                        if(tempBaseResult!=null){
                            if(tempBaseResult.result!=null){
                                val temp = tempBaseResult.result?.simsBookVo
                                if(temp!=null){
                                    temp.id?.let {
                                        mBookId = it
                                    }
                                }
                            }
                        }
                    }
                }

                // Only a tip is shown. mBookId keeps its previous value, so a later create sends
                // whatever it held before.
                override fun onFail(e: Throwable?) {
                    TipDialog.show(this@UploadMusicActivity, "请求错误", TipDialog.TYPE.ERROR)
                }
            })
    }

    /**
     * Renames the score through /simsOpern/edit first, and only after the server accepts does it
     * rebuild the page list and upload. Remote pages keep their existing URL as webUrl, and only
     * local files are compressed and sent to OSS. When no page is local, uploadFinish runs without
     * any upload.
     */
    private fun editMusic(bookId:String,opernName:String) {
        WaitDialog.show(this, "正在上传")
        val tempMap = hashMapOf<String,String>()
        tempMap["id"] = bookId
        tempMap["opernName"] = opernName
        RetrofitClient.getInstance().get("/simsOpern/edit", tempMap,
            object : StringObserver() {
                override fun onSuccess(resultJson: String?) {
                   resultJson?.let {
                       val tempData = Gson().fromJson(it, BaseEntity::class.java)
                       if (!ParserTool.checkBaseResult(this@UploadMusicActivity, tempData))
                           return
                       if (tempData.isSuccessful) {
                           // A new list is built on every confirm, so a repeated press does not
                           // stack pages from an earlier attempt.
                           mUploadImageList = mutableListOf()
                           mUploadImageList.clear()
                           val localImageList: MutableList<UploadImageEntity> = mutableListOf()
                           // sortNo is the 1-based grid position, so the third tile gets "3".
                           // onNext later uses it to match upload results back into
                           // mUploadImageList.
                           for(m in  uploadAdapter.thumbData.indices){
                               val tempUData = UploadImageEntity()
                               tempUData.fileName = uploadAdapter.thumbData[m].imageUrl
                               tempUData.sortNo = (m+1).toString()
                               // Only local files go into localImageList. Remote pages carry
                               // imageUrl as both fileName and webUrl, so they need no upload.
                               if(uploadAdapter.thumbData[m].isFile) {
                                   localImageList.add(tempUData)
                               }else{
                                   tempUData.webUrl = uploadAdapter.thumbData[m].imageUrl
                               }
                               mUploadImageList.add(tempUData)
                           }


                           // Luban's get() blocks, so the map step runs on Schedulers.io and the
                           // result switches back to the main thread. The i-th compressed file
                           // replaces the path of the i-th entry in tempList.
                           Flowable.just(localImageList)
                               .observeOn(Schedulers.io())
                               .map { tempList ->
                                   val localPathList  = tempList.map {
                                       it.fileName?:""
                                   }
                                   val list: List<File> = Luban.with(this@UploadMusicActivity).load(localPathList).get()
                                   for (i in list.indices)
                                   {
                                       // localImageList holds the same UploadImageEntity objects as
                                       // mUploadImageList. Overwriting fileName with the
                                       // compressed path here therefore also updates the entry
                                       // that uploadFinish later sends.
                                       tempList[i].fileName = list[i].absolutePath

                                       if(i==list.size-1){
                                           KLog.e("图片压缩完成")
                                       }
                                   }

                                   KLog.e("图片压缩到了返回")
                                   tempList
                               }
                               .observeOn(AndroidSchedulers.mainThread())
                               .`as`(AutoDispose.autoDisposable(scopeProvider))
                               .subscribe(object : Consumer<List<UploadImageEntity>>{
                                   override fun accept(t: List<UploadImageEntity>) {
                                       // imgCount counts onNext emissions. onComplete calls
                                       // uploadFinish only when the count equals the number of
                                       // local pages; for example, three local pages need three
                                       // onNext calls.
                                       var imgCount = 0
                                       if(localImageList.isNotEmpty()){
                                           OSSUtils.upImages(t)
                                               .`as`(AutoDispose.autoDisposable(scopeProvider))
                                               .subscribe(object : Observer<UploadImageEntity>{
                                                   override fun onComplete() {
                                                       KLog.e("全部上传完成")
                                                       if(imgCount == localImageList.size){
                                                           uploadFinish()
                                                       }
                                                   }

                                                   override fun onSubscribe(d: Disposable) {

                                                   }

                                                   override fun onNext(it: UploadImageEntity) {
                                                       KLog.e("上传了一张:${it.webUrl}")
                                                       imgCount++
                                                       if(it.webUrl?.isNotEmpty()!!){
                                                           for(k in mUploadImageList.indices){
                                                               if(mUploadImageList[k].sortNo==it.sortNo){
                                                                   mUploadImageList[k].webUrl = it.webUrl
                                                               }else{
                                                                   KLog.e("返回了但是顺序不一样"+it.sortNo+mUploadImageList[k].sortNo)
                                                               }
                                                           }
                                                       }
                                                   }

                                                   // An upload error dismisses the wait dialog and logs
                                                   // the message. uploadFinish is not called, so
                                                   // nothing is posted.
                                                   override fun onError(e: Throwable) {
                                                       WaitDialog.dismiss()
                                                       KLog.e("错误"+e.message)
                                                   }

                                               })

                                       }else{
                                           // No local pages means every entry already carries a
                                           // webUrl, so the list is posted at once.
                                           uploadFinish()
                                       }

                                   }

                               })
                       } else {
                           // The server rejected the rename. Its message is shown and no page
                           // upload starts.
                           TipDialog.show(this@UploadMusicActivity, tempData.message, TipDialog.TYPE.WARNING)
                       }
                   }
                }

                override fun onFail(e: Throwable?) {
                    TipDialog.show(this@UploadMusicActivity, "请求错误", TipDialog.TYPE.ERROR)
                }
            })
    }


    /**
     * Create flow: add a score under mBookId, keep the returned id in mOpernId as the opernId for
     * uploadFinish, then upload every local page.
     */
    private fun createdMusic() {
        WaitDialog.show(this, "正在上传")
        val tempMap = hashMapOf<String,String>()
        tempMap["bookId"] = mBookId
        // The title is read from the field when the request is built. The confirm handler has
        // already checked that it is non-empty.
        tempMap["opernName"] = findViewById<EditText>(R.id.et_music_title).text.toString()
        RetrofitClient.getInstance().get("/simsOpern/add", tempMap,
            object : StringObserver() {
                override fun onSuccess(resultJson: String?) {
                    val tempData = Gson().fromJson(resultJson, BaseEntity::class.java)
                    if (!ParserTool.checkBaseResult(this@UploadMusicActivity, tempData))
                        return
                    if (tempData.isSuccessful) {
                        val tempBaseResult =  Gson().fromJson<BaseEntity<AddMusicEntity>>(resultJson,object :TypeToken<BaseEntity<AddMusicEntity>>(){}.type)
                        if(tempBaseResult!=null){
                            if(tempBaseResult.result!=null){
                                // mOpernId must be set before uploadFinish runs, because it is
                                // posted as opernId.
                                tempBaseResult.result?.id?.let {
                                    mOpernId = it
                                }
                            }
                        }
                        //创建成功
                       mUploadImageList = mutableListOf()
                       mUploadImageList.clear()
                       val localImageList: MutableList<UploadImageEntity> = mutableListOf()
                       for(m in  uploadAdapter.thumbData.indices){
                           val tempUData = UploadImageEntity()
                           tempUData.fileName = uploadAdapter.thumbData[m].imageUrl
                           tempUData.sortNo = (m+1).toString()
                           // Unlike editMusic, entries that are not files get no webUrl here.
                           // Pages added in this screen through openThumb are marked isFile true,
                           // so they all take the upload path.
                           if(uploadAdapter.thumbData[m].isFile)
                                localImageList.add(tempUData)
                           mUploadImageList.add(tempUData)
                       }

                       Flowable.just(localImageList)
                           .observeOn(Schedulers.io())
                           .map { tempList ->
                               val localPathList  = tempList.map {
                                   it.fileName?:""
                               }
                               val list: List<File> = Luban.with(this@UploadMusicActivity).load(localPathList).get()
                               for (i in list.indices)
                               {
                                  tempList[i].fileName = list[i].absolutePath

                                   if(i==list.size-1){
                                       KLog.e("图片压缩完成")
                                   }
                               }

                               KLog.e("图片压缩到了返回")
                               tempList
                           }
                           .observeOn(AndroidSchedulers.mainThread())
                           .`as`(AutoDispose.autoDisposable(scopeProvider))
                           .subscribe(object :Consumer<List<UploadImageEntity>>{
                               override fun accept(t: List<UploadImageEntity>) {
                                   var imgCount = 0
                                   // upImages is called even when localImageList is empty. In that
                                   // case completion depends on onComplete with imgCount equal to
                                   // 0.
                                   OSSUtils.upImages(t)
                                       .`as`(AutoDispose.autoDisposable(scopeProvider))
                                       .subscribe(object : Observer<UploadImageEntity>{
                                           override fun onComplete() {
                                               KLog.e("完成")
                                               // The !isFromEdit check means this callback never
                                               // finishes an edit. The confirm handler only reaches
                                               // createdMusic when isFromEdit is false.
                                               if(imgCount == localImageList.size && !isFromEdit){
                                                   uploadFinish()
                                               }
                                           }

                                           override fun onSubscribe(d: Disposable) {
                                           }

                                           override fun onNext(it: UploadImageEntity) {
                                               KLog.e("上传了一张:${it.webUrl}")
                                               imgCount++
                                               if(it.webUrl?.isNotEmpty()!!){
                                                   for(k in mUploadImageList.indices){
                                                       if(mUploadImageList[k].sortNo==it.sortNo){
                                                           mUploadImageList[k].webUrl = it.webUrl
                                                       }
                                                   }
                                               }
                                           }

                                           // On error the wait dialog is dismissed and
                                           // uploadFinish is skipped, so the score created above
                                           // has no pages posted.
                                           override fun onError(e: Throwable) {
                                               WaitDialog.dismiss()
                                               KLog.e("错误"+e.message)
                                           }

                                       })
                               }

                           })

                    } else {
                        TipDialog.show(this@UploadMusicActivity, "上传失败", TipDialog.TYPE.ERROR)
                    }
                }

                override fun onFail(e: Throwable?) {
                    TipDialog.show(this@UploadMusicActivity, "上传失败", TipDialog.TYPE.ERROR)
                }
            })

    }

    /**
     * Posts the score id, the optional lessonId and every page with its sortNo and webUrl as one
     * JSON body. It relies on the calling flow having set mOpernId and mUploadImageList. The
     * screen closes only after the success tip is dismissed, and on failure it stays open.
     */
    fun uploadFinish(){
         val tempMap = hashMapOf<String,Any>()
        if(mLessonId.isNotEmpty()){
            tempMap["lessonId"] = mLessonId
        }
        tempMap["opernId"] = mOpernId
        tempMap["simsRescourceRequestDtoList"] =mUploadImageList
        RetrofitClient.getInstance().postJsonObj("/simsRescource/simsRescourceWebhooks", tempMap,
            object :StringObserver(){
                override fun onSuccess(resultJson: String?) {
                     resultJson?.let {
                         val tempData = Gson().fromJson(it, BaseEntity::class.java)
                         if (tempData.isSuccessful) {
                             TipDialog.show(this@UploadMusicActivity, "上传成功", TipDialog.TYPE.SUCCESS)
                                 .setOnDismissListener(object :OnDismissListener{
                                     override fun onDismiss() {
                                           if(isFromEdit){
                                               setResult(1000)
                                               finish()
                                           }else{
                                               // Create mode also links the lesson to the new
                                               // score. The call is fire-and-forget: finish follows
                                               // at once and its outcome is ignored.
                                               notificationService(mLessonId,mOpernId)
                                               setResult(1000)
                                               finish()
                                           }
                                     }
                                 })
                         } else {
                             TipDialog.show(this@UploadMusicActivity, "上传失败", TipDialog.TYPE.ERROR)
                         }
                     }
                }

                override fun onFail(e: Throwable?) {
                    TipDialog.show(this@UploadMusicActivity, "上传失败", TipDialog.TYPE.ERROR)
                }

            })
        
    }

    /**
     * Links opernId to lessonId with a GET. Both callbacks are empty, so neither success nor
     * failure is shown.
     */
    fun notificationService(lessonId:String,opernId:String){
        val tempMap = hashMapOf<String,String>()
        tempMap["lessonId"] = lessonId
        tempMap["opernIds"] = opernId
        RetrofitClient.getInstance().get("/simsRescourceOpernLesson/addSimsRescourceOpernLesson", tempMap,
            object :StringObserver(){
                override fun onSuccess(resultJson: String?) {

                }

                override fun onFail(e: Throwable?) {

                }

            })
    }

    override fun initListener() {
        uploadAdapter.addOnItemChildListener(object :UploadAdapter.OnItemChildListener{
            override fun onItemClick(position: Int, view: View) {
                when(view.id){
                    R.id.iv_delete ->{
                        //删除逻辑
                       if(!isFromEdit){//从上传乐谱进的,直接删除
                           uploadAdapter.deleteItem(position)
                       }else{
                           if(uploadAdapter.thumbData[position].isFile){//本地的图标,直接删除
                               uploadAdapter.deleteItem(position)
                           }else{//网络下来的,要先请求接口删除,删除成功后,再删除图标
                               // position is captured now but used only after the request returns,
                               // so deletePage removes whatever tile sits at that index at that
                               // time.
                               deletePage(uploadAdapter.thumbData[position].resourceId ?: "",position)
                           }
                       }
                    }
                    R.id.iv_music_thumb ->{
                        //预览逻辑
                        var temp:ArrayList<PreViewEntity> = arrayListOf()
                        for(k in uploadAdapter.thumbData){
                            temp.add(PreViewEntity(k.imageUrl,k.isFile,k.resourceId))
                        }
                       MusicPreviewActivity.toMusicPreviewActivity(this@UploadMusicActivity,temp,position)
                    }
                }
            }

            override fun onAddClick(position: Int) {
                // For example, a thumbSize of 4 gives a picker limit of 2.
                mMaxSelectNum = 6 - uploadAdapter.thumbSize
                openThumbWithPermissionCheck()
            }

        })

        findViewById<MaterialButton>(R.id.btn_confirm).setOnClickListener {
            KLog.e("获取此时的数据:"+Gson().toJson(uploadAdapter.thumbData))
            // Checks run in order: an empty title, then an empty thumbData. The first one that
            // fails shows a warning and stops the submit.
            if(findViewById<EditText>(R.id.et_music_title).text.toString().isEmpty()){
                TipDialog.show(this@UploadMusicActivity, "请先输入乐谱标题", TipDialog.TYPE.WARNING)
                return@setOnClickListener
            }

            if(uploadAdapter.thumbData.size==0){
                TipDialog.show(this@UploadMusicActivity, "请先从您的设备选取乐谱图片", TipDialog.TYPE.WARNING)
                return@setOnClickListener
            }

            if(isFromEdit){//编辑的时候,调用编辑接口,其他的情况 新建
               // In edit mode mOpernId, taken from the book_id2 extra, identifies the score to
               // rename.
               editMusic(mOpernId,findViewById<EditText>(R.id.et_music_title).text.toString())
            }else{
               createdMusic()
            }
        }

        findViewById<RelativeLayout>(R.id.rl_right).setOnClickListener {
            // Opens MyMusicActivity for the same lesson with false as its flag. The current page
            // list is left as it is.
            MyMusicActivity.toMyMusicActivity(this@UploadMusicActivity, mLessonId, false)
        }

    }

    /**
     * Deletes a server page by resourceId and removes the tile only after the server reports
     * success, so a failed request leaves the grid unchanged.
     */
    private fun deletePage(resourceId: String,position: Int){
        val tempMap = hashMapOf<String,String>()
        tempMap["rescourceId"] = resourceId
        RetrofitClient.getInstance().get("/simsScore/deleteSimsRescource", tempMap,
            object :StringObserver(){
                override fun onSuccess(resultJson: String?) {
                    val tempData = Gson().fromJson(resultJson, BaseEntity::class.java)
                    if (!ParserTool.checkBaseResult(this@UploadMusicActivity, tempData))
                        return
                    if (tempData.isSuccessful) {
                            TipDialog.show(this@UploadMusicActivity, "删除成功", TipDialog.TYPE.SUCCESS)
                            uploadAdapter.deleteItem(position)
                    }else{
                        TipDialog.show(this@UploadMusicActivity, tempData.message, TipDialog.TYPE.ERROR)
                    }
                }

                override fun onFail(e: Throwable?) {
                     TipDialog.show(this@UploadMusicActivity, "删除失败", TipDialog.TYPE.ERROR)
                }

            })
    }

    /**
     * AutoSize design size in dp: 768 on tablets and 667 otherwise. It applies to width because
     * isBaseOnWidth returns true.
     */
    override fun getSizeInDp(): Float {
        return if(AppUtil.isPadDevice(this)){
             768f //宽度设置
        }else{
             667f //宽度设置
        }
    }

    override fun isBaseOnWidth(): Boolean {
        return true
    }

    /**
     * Needs storage and camera permissions. Callers go through the generated
     * openThumbWithPermissionCheck, which reaches this method only once both are granted.
     */
    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA)
    fun openThumb(){
              PictureSelector.create(this)
                  .openGallery(PictureMimeType.ofImage())
                  .selectionMode(PictureConfig.MULTIPLE)
                  .imageEngine(GlideEngine.createGlideEngine())
                  .isCamera(true)
                  .maxSelectNum(mMaxSelectNum)
                  .isPreviewImage(true)
                  .isCompress(false)
                  .minimumCompressSize(1024)
                  .isAndroidQTransform(true)
                  .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)//强制竖屏
                  .synOrAsy(false)
                  .isUseCustomCamera(false)
                  .forResult(object : OnResultCallbackListener<LocalMedia> {
                      override fun onResult(result: MutableList<LocalMedia>?) {
                          result?.let {
                              val tempLists = arrayListOf<PreViewEntity>()
                              KLog.e("选择图片返回的:"+Gson().toJson(result))
                              for(k in it){
                              // realPath is preferred, and path is the fallback when realPath is
                              // null or empty. Each pick becomes a local page with isFile true and
                              // an empty resourceId.
                              if (k.realPath.isNullOrEmpty())
                                    tempLists.add(PreViewEntity(k.path,true,""))
                               else
                                   tempLists.add(PreViewEntity(k.realPath,true,""))
                              }
                              // The number appended here is bounded by mMaxSelectNum, which
                              // onAddClick set just before opening the picker.
                              uploadAdapter.addItem(tempLists)
                              KLog.e("添加数据后的:"+Gson().toJson(uploadAdapter.thumbData))
                          }

                      }

                      override fun onCancel() {
                      }
                  })

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // The forward to the generated overload is what lets openThumbWithPermissionCheck continue
        // to openThumb after the user answers the permission dialog.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // delegate the permission handling to generated function
        onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result code of 1000, whatever the request code, is passed on to this screen's caller
        // and closes it, so a finish further down the chain unwinds through here too.
        if(resultCode == 1000){
           setResult(1000)
           finish()
        }
    }

}
