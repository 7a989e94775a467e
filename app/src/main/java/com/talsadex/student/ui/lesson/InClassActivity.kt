/*
 * Runs a live lesson from two inputs: the lesson DTO in the "data" extra and the UserInfo stored
 * in MMKV. The lesson's roomId serves as the TRTC room number and as the IM group id that
 * sendMessage targets. The user's uid and simsPassword act as id and signature for both services.
 * After permissions are granted, checkPermissions starts every part of the session at once. The
 * replies land on the main thread and update shared fields such as isTeacherOpen, mIndexSize and
 * mCurrentIndex, which the click, popup and IM listener classes also read and change.
 */
package com.talsadex.student.ui.lesson

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.herewhite.sdk.Room
import com.herewhite.sdk.RoomParams
import com.herewhite.sdk.WhiteSdk
import com.herewhite.sdk.WhiteSdkConfiguration
import com.herewhite.sdk.WhiteboardView
import com.herewhite.sdk.domain.Appliance
import com.herewhite.sdk.domain.MemberState
import com.herewhite.sdk.domain.PptPage
import com.herewhite.sdk.domain.Scene
import com.kongzue.dialog.v3.MessageDialog
import com.kongzue.dialog.v3.TipDialog
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.talsadex.student.R
import com.talsadex.student.base.BaseCustomActivity
import com.talsadex.student.entity.BaseEntity
import com.talsadex.student.entity.classtable.PortalStudentLessonDateItemResponseDto
import com.talsadex.student.entity.classtable.music.MusicBookEntity
import com.talsadex.student.entity.user.UserInfo
import com.talsadex.student.net.RetrofitClient
import com.talsadex.student.net.StringObserver
import com.talsadex.student.ui.music.MusicActivity
import com.talsadex.student.ui.music.UploadMusicActivity
import com.talsadex.student.ui.sparring.NeedSparringActivity
import com.talsadex.student.utils.ParserTool
import com.talsadex.student.widget.popup.InClassPop
import com.talsadex.student.widget.popup.MusicPop
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMSDKConfig
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.mmkv.MMKV
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tencent.trtc.TRTCCloud
import com.tencent.trtc.TRTCCloudDef
import me.relex.circleindicator.CircleIndicator
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.RuntimePermissions

/**
 * 上课：老师与自己的视频（TRTC）、乐谱白板（herewhite）、老师的指令（IM 群消息，见 TimListener）。
 * 进入时先取权限，再取课堂信息、登录 IM 进群、进 TRTC 房间、进白板房间
 */
@RuntimePermissions
class InClassActivity : BaseCustomActivity() {
    /**
     * Read in initPrams with !!, so starting the screen without the "data" extra throws.
     */
    lateinit var mLesson: PortalStudentLessonDateItemResponseDto
    /**
     * Null until the whiteboard room is set. Every use goes through ?., so tool, page and write
     * changes made before then do nothing.
     */
    var mWhiteRoom: Room? = null
    var mTRTCCloud: TRTCCloud? = null
    var mInClassPop: InClassPop? = null
    var popListener: InClassPop.OnPOPListener? = null

    /** 是否已接入辅助镜头 */
    var isAddFoot = false
    var isFirstEnter = true
    var isCanEdit = false
    /**
     * Chooses which view startRemoteView draws the teacher into: the big one when true, the small
     * one otherwise.
     */
    var isLastBig = false
    /**
     * Applied to the encoder in each enterTRTCRoom, so a change shows after the next refreshTRTC.
     */
    var isMirror = false
    /** 老师是否开着视频，1 为开 */
    var isTeacherOpen = 0
    var mLikeNum = 0
    /**
     * Position within the music pages added by addPPTtoWhite, which resets it to 0.
     */
    var mCurrentIndex = 0
    /**
     * Number of those pages; the CircleIndicator is built with it.
     */
    var mIndexSize = 0
    /**
     * Teacher's user id, empty when the lesson has none. It is used for the teacher's remote video
     * and to exclude the teacher when detecting a helper camera.
     */
    var mTeacherUid = ""
    /**
     * May stay null when nothing is stored under user_info; the TRTC and IM calls then get a null
     * id and signature.
     */
    private var mUserInfo: UserInfo? = null
    private val timListener by lazy { TimListener(this) }
    /**
     * Main-thread handler for the delayed GIF hiding; onDestroy removes its pending tasks.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun getLayoutId(): Int = R.layout.activity_in_class

    override fun initPrams() {
        mLesson = intent.getParcelableExtra("data")!!
        mTeacherUid = mLesson.teacherId ?: ""
        mLikeNum = mLesson.likePoint?.toInt() ?: 0
        mUserInfo = MMKV.defaultMMKV().decodeParcelable("user_info", UserInfo::class.java)
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_like_num).text = String.format(getString(R.string.like_num), mLikeNum)
        // The listener is kept in a field and registered on the popup right after the popup is
        // built.
        popListener = InClassPopListener(this)
        mInClassPop = InClassPop(this).also { it.addOnPOPListener(popListener!!) }
    }

    override fun initListener() {
        findViewById<View>(R.id.iv_prev).setOnClickListener(PrevPageClickListener(this))
        findViewById<View>(R.id.iv_next).setOnClickListener(NextPageClickListener(this))
        findViewById<View>(R.id.ll_foot).setOnClickListener(AddFootClickListener(this))
        findViewById<View>(R.id.iv_menu).setOnClickListener {
            // InClassPop 在 showPopupWindow(x, y) 里刷新“收起/展开视频”：放在按钮下方，右边对齐
            val at = IntArray(2).also { xy -> it.getLocationInWindow(xy) }
            // x is the button's left plus its width minus the popup width, so the right edges line
            // up, and y is the button's bottom. For example, a button at 900 with width 60 and a
            // popup 300 wide gives x 660.
            mInClassPop?.let { pop -> pop.showPopupWindow(at[0] + it.width - pop.contentView.layoutParams.width, at[1] + it.height) }
        }
        findViewById<View>(R.id.tv_quit).setOnClickListener { confirmQuit() }
        findViewById<View>(R.id.ll_paint).setOnClickListener { chooseTool(it, Appliance.PENCIL) }
        findViewById<View>(R.id.ll_eraser).setOnClickListener { chooseTool(it, Appliance.ERASER) }
    }

    /** 画笔或橡皮（老师允许编辑时才可点）：白板换工具，选中的那个显示为选中 */
    private fun chooseTool(tool: View, appliance: String) {
        mWhiteRoom?.memberState = MemberState().apply { currentApplianceName = appliance }
        // Selection is worked out for both buttons from the clicked view's id, so exactly one of
        // them shows as selected.
        findViewById<View>(R.id.ll_paint).isSelected = tool.id == R.id.ll_paint
        findViewById<View>(R.id.ll_eraser).isSelected = tool.id == R.id.ll_eraser
    }

    override fun initData() {
        // PermissionsDispatcher's generated call runs checkPermissions at once when all four
        // permissions are held. Otherwise it asks first and continues from
        // onRequestPermissionsResult.
        checkPermissionsWithPermissionCheck()
    }

    /** 权限都有了才进课堂 */
    @NeedsPermission(
        Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA
    )
    fun checkPermissions() {
        // IM is initialized before loginTim calls login; KickedOfflineListener receives the SDK's
        // connection events.
        V2TIMManager.getInstance().initSDK(this, 0, V2TIMSDKConfig().apply { logLevel = 3 }, KickedOfflineListener(this))
        // TRTC, IM, whiteboard and teacher-status setup start together, and the network replies
        // come back later on the main thread in no fixed order.
        enterTRTCRoom()
        loginTim()
        getWhiteInfo()
        getTeacherVideoStatus()
        // Tells the server the student has joined, with studentJoinStatus "1".
        RetrofitClient.getInstance().get(
            "/simsLesson/changeStudentJoinStatus",
            hashMapOf("lessonId" to mLesson.id, "studentJoinStatus" to "1"), ChangeStatusObserver()
        )
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to the generated handler, which calls checkPermissions only when every
        // permission was granted.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    private fun enterTRTCRoom() {
        mTRTCCloud = TRTCCloud.sharedInstance(applicationContext)
        // The front camera preview starts in video_view before the room is entered.
        mTRTCCloud?.startLocalPreview(true, findViewById(R.id.video_view))
        mTRTCCloud?.setVideoEncoderMirror(isMirror)
        val params = TRTCCloudDef.TRTCParams()
        params.sdkAppId = 0
        params.userId = mUserInfo?.uid
        params.userSig = mUserInfo?.simsPassword
        // roomId is a string parsed as Int: null enters room 0, and a non-numeric value throws
        // NumberFormatException.
        params.roomId = mLesson.roomId?.toInt() ?: 0
        mTRTCCloud?.enterRoom(params, TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL)
    }

    private fun loginTim() {
        // The message listener is added before login and joinGroup, so commands sent right after
        // joining are not missed.
        V2TIMManager.getInstance().addSimpleMsgListener(timListener)
        V2TIMManager.getInstance().login(mUserInfo?.uid, mUserInfo?.simsPassword, object : V2TIMCallback {
            override fun onSuccess() {
                // The IM group id is the same roomId used as the TRTC room.
                V2TIMManager.getInstance().joinGroup(mLesson.roomId, "student", JoinImCallback())
                V2TIMManager.getGroupManager().getGroupMemberList(mLesson.roomId, 0, 0,
                    object : V2TIMValueCallback<V2TIMGroupMemberInfoResult> {
                        override fun onSuccess(result: V2TIMGroupMemberInfoResult?) {
                            GroupMemberInfoCallback().onSuccess(result)
                            // 群里除了自己和老师还有人，就是辅助镜头
                            isAddFoot = result?.memberInfoList?.any {
                                // For example, members {self, teacher} give false, {self, teacher,
                                // X} give true, and a null list gives false.
                                it.userID != mUserInfo?.uid && it.userID != mTeacherUid
                            } ?: false
                        }

                        override fun onError(code: Int, desc: String?) {
                            GroupMemberInfoCallback().onError(code, desc)
                        }
                    })
            }

            override fun onError(code: Int, desc: String?) {
                // Shows the SDK code and text in a tip; the TRTC and whiteboard setup already
                // started is not undone.
                TipDialog.show(this@InClassActivity, "登录IM失败[$code]$desc", TipDialog.TYPE.ERROR)
            }
        })
    }

    /** 取白板房间的 uuid 与 token，进入白板 */
    private fun getWhiteInfo() {
        RetrofitClient.getInstance().get("/simsLesson/queryPortalLessonWhiteInfo", hashMapOf("lessonId" to mLesson.id),
            object : StringObserver() {
                override fun onSuccess(resultJson: String) {
                    val entity: BaseEntity<PortalStudentLessonDateItemResponseDto> =
                        Gson().fromJson(resultJson, WhiteInfoLessonTypeToken().type)
                    if (ParserTool.checkBaseResult(this@InClassActivity, entity) && entity.isSuccessful) {
                        // A success without a result ends here, without joining the whiteboard.
                        val info = entity.result ?: return
                        val sdk = WhiteSdk(
                            findViewById<WhiteboardView>(R.id.white_view), this@InClassActivity,
                            WhiteSdkConfiguration("", true), WhiteConfigCallbacks()
                        )
                        // Joins with the room uuid and student token from the reply;
                        // JoinRoomPromise receives the activity.
                        sdk.joinRoom(RoomParams(info.roomUuid, info.roomStudentToken), WhiteRoomCallbacks(), JoinRoomPromise(this@InClassActivity))
                    }
                }

                override fun onFail(e: Throwable?) {
                    TipDialog.show(this@InClassActivity, "加载失败", TipDialog.TYPE.ERROR)
                }
            })
    }

    /** 白板里没有乐谱时，把本节课的乐谱逐页放进去 */
    fun addPPTtoWhite(count: Int) {
        RetrofitClient.getInstance().get("/simsLesson/queryCurrentClassMusic", hashMapOf("lessonId" to mLesson.id),
            object : StringObserver() {
                override fun onSuccess(resultJson: String) {
                    val entity: BaseEntity<com.talsadex.student.entity.classtable.music.MusicEntity> =
                        Gson().fromJson(resultJson, CurrentClassMusicTypeToken().type)
                    // A failed reply leaves the whiteboard as it is and shows no message.
                    if (!entity.isSuccessful) return
                    // Pages of all scores are flattened in order; scores with 2 and 3 pages give 5
                    // pages, the first score's pages first.
                    val pages = entity.result?.simsOpernList?.flatMap { it.simsRescourceList ?: listOf() } ?: listOf()
                    // Scene names continue from count: with count 4 and 3 pages they are "4", "5"
                    // and "6". Each is a page from webUrl at the fixed size 1080 by 1440.
                    val scenes = pages.mapIndexed { i, page -> Scene("${count + i}", PptPage(page.webUrl, 1080.0, 1440.0)) }
                    if (scenes.isEmpty()) return
                    // 乐谱各页放在本节课的目录里，翻页只在这些页之间
                    val dir = "/${mLesson.id}"
                    // Inserts at index 0 of the lesson's directory, then moves to the first new
                    // scene and to index 0 of that directory.
                    mWhiteRoom?.putScenes(dir, scenes.toTypedArray(), 0)
                    mWhiteRoom?.setScenePath("$dir/${scenes[0].name}")
                    mWhiteRoom?.setSceneIndex(0, AddPptPromise())
                    // Page state and the indicator restart at the first new page.
                    mIndexSize = scenes.size
                    mCurrentIndex = 0
                    findViewById<CircleIndicator>(R.id.indicator).createIndicators(mIndexSize, mCurrentIndex)
                }

                override fun onFail(e: Throwable?) {
                }
            })
    }

    fun disableDeviceInputs(disable: Boolean) {
        // true blocks the student's touch input and makes the room read-only; false restores both.
        mWhiteRoom?.disableDeviceInputs(disable)
        mWhiteRoom?.setWritable(!disable, SetStudentWritableCallback())
    }

    /** 发给课堂群（老师）的指令 */
    fun sendMessage(text: String) {
        // The text goes as a plain group message to roomId, and SendMessageCallback receives the
        // result.
        V2TIMManager.getInstance().sendGroupTextMessage(text, mLesson.roomId, 0, SendMessageCallback())
    }

    /** 老师视频开着就显示老师画面 */
    fun getTeacherVideoStatus() {
        RetrofitClient.getInstance().get("/simsLesson/queryTeacherVideoStatus", hashMapOf("lessonId" to mLesson.id),
            object : StringObserver() {
                override fun onSuccess(resultJson: String) {
                    val entity: BaseEntity<com.talsadex.student.entity.leason.VideoStatus> =
                        Gson().fromJson(resultJson, TeacherVideoStatusTypeToken().type)
                    if (!entity.isSuccessful) return
                    // Only storageDict "1" counts as open; a null result or any other value counts
                    // as closed.
                    isTeacherOpen = if (entity.result?.storageDict == "1") 1 else 0
                    if (isTeacherOpen == 1) {
                        startRemoteView(mTeacherUid)
                    } else {
                        stopRemoteView(mTeacherUid)
                    }
                }

                override fun onFail(e: Throwable?) {
                }
            })
    }

    fun startRemoteView(userId: String) {
        // isLastBig picks the big or small teacher view, which is made visible before rendering
        // into it.
        val view = findViewById<TXCloudVideoView>(if (isLastBig) R.id.video_teacher_big else R.id.video_teacher)
        view.visibility = View.VISIBLE
        mTRTCCloud?.startRemoteView(userId, view)
    }

    /** 停止老师画面，收起老师的小窗 */
    fun stopRemoteView(userId: String) {
        mTRTCCloud?.stopRemoteView(userId)
        findViewById<TXCloudVideoView>(R.id.video_teacher).visibility = View.GONE
    }

    /** 重新进 TRTC 房间 */
    fun refreshTRTC() {
        // Preview and room are left before enterTRTCRoom starts both again with the current
        // isMirror. The teacher's status is then fetched to restart the remote view.
        mTRTCCloud?.stopLocalPreview()
        mTRTCCloud?.exitRoom()
        enterTRTCRoom()
        getTeacherVideoStatus()
    }

    /** 点赞（1）或其它动画（2），显示两秒 */
    fun showGif(type: Int) {
        val gif = findViewById<ImageView>(R.id.iv_gif)
        // Type 1 loads the like animation; any other value loads the other one.
        Glide.with(this).load(if (type == 1) R.drawable.gif_like else R.drawable.gif_good).into(gif)
        gif.visibility = View.VISIBLE
        // Each call posts its own hide 2000 ms later; onDestroy cancels any that are still
        // pending.
        handler.postDelayed({ gif.visibility = View.GONE }, 2000)
    }

    /** 本节课的乐谱 */
    fun getCurrentClassMusic() {
        RetrofitClient.getInstance().get("/simsLesson/queryCurrentClassMusic", hashMapOf("lessonId" to mLesson.id),
            object : StringObserver() {
                override fun onSuccess(resultJson: String) {
                    val entity: BaseEntity<com.talsadex.student.entity.classtable.music.MusicEntity> =
                        Gson().fromJson(resultJson, CurrentClassMusicTypeToken().type)
                    if (!entity.isSuccessful) return
                    val pop = MusicPop(this@InClassActivity, 1)
                    pop.setDataSource(entity.result?.simsOpernList ?: listOf())
                    pop.addOnSelectItemListener(object : MusicPop.OnSelectItemListener {
                        // Selection and removal are ignored on this screen; only the two page
                        // links do something.
                        override fun onSelectItem(datas: List<MusicBookEntity>) {}
                        override fun noSelect() {}
                        override fun removeMusic(datas: List<MusicBookEntity>) {}
                        override fun toUploadMusicPage() {
                            UploadMusicActivity.toUploadMusicActivity(this@InClassActivity, mLesson.id ?: "", false)
                        }

                        override fun toMusicPage() {
                            MusicActivity.toMusicActivity(this@InClassActivity, mLesson.id ?: "")
                        }
                    })
                    pop.setPopupGravity(Gravity.BOTTOM).showPopupWindow()
                }

                override fun onFail(e: Throwable?) {
                }
            })
    }

    /** 学习需求单 */
    fun getSurveyInfo() {
        RetrofitClient.getInstance().get("/simsSurveyPage/querySurveyPage", hashMapOf("lessonId" to mLesson.id),
            object : StringObserver() {
                override fun onSuccess(resultJson: String) {
                    val entity: BaseEntity<com.talsadex.student.entity.classtable.before.BeforeLesson> =
                        Gson().fromJson(resultJson, SurveyInfoTypeToken().type)
                    // checkBaseResult runs first. When it or isSuccessful fails, the server
                    // message is shown as a warning.
                    if (ParserTool.checkBaseResult(this@InClassActivity, entity) && entity.isSuccessful) {
                        val intent = Intent(this@InClassActivity, NeedSparringActivity::class.java)
                        // BeforeLesson is Parcelable, so it travels in the Intent as the "data"
                        // extra.
                        intent.putExtra("data", entity.result)
                        intent.putExtra("isEdit", false)
                        startActivity(intent)
                    } else {
                        TipDialog.show(this@InClassActivity, entity.message, TipDialog.TYPE.WARNING)
                    }
                }

                override fun onFail(e: Throwable?) {
                }
            })
    }

    /** 下课：提示后离开群和房间 */
    fun quitRoom() {
        // The leaving itself runs in QuitRoomListener when the tip is dismissed.
        TipDialog.show(this, "下课啦", TipDialog.TYPE.SUCCESS).setOnDismissListener(QuitRoomListener(this))
    }

    private fun confirmQuit() {
        MessageDialog.show(this, "提示", "确定要退出课堂吗？", "确定", "取消")
            .setOnOkButtonClickListener { _, _ ->
                V2TIMManager.getInstance().quitGroup(mLesson.roomId, QuitRoomCallback(QuitRoomListener(this)))
                exitTRTCRoom()
                false
            }
    }

    /** 离开 TRTC 房间，记下离开，关闭页面 */
    fun exitTRTCRoom() {
        GSYVideoManager.releaseAllVideos()
        mTRTCCloud?.stopLocalAudio()
        mTRTCCloud?.stopLocalPreview()
        mTRTCCloud?.exitRoom()
        // Logs out of IM here as well, after the group quit started in confirmQuit.
        V2TIMManager.getInstance().logout(LogoutImCallback())
        // Records the exit with runType "1". It is sent before finish, and ExitRecordObserver
        // receives the reply on the main thread afterwards.
        RetrofitClient.getInstance().get(
            "/simsLessonRunItem/simsLessonRunItemAdd",
            hashMapOf("lessonId" to mLesson.id, "runType" to "1"), ExitRecordObserver()
        )
        finish()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back always asks for confirmation instead of closing; returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmQuit()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        // Drops GIF hides that are still pending, so none runs after the activity is gone.
        handler.removeCallbacksAndMessages(null)
        // Removes the IM listener added in loginTim; leaving the group and logging out happen in
        // exitTRTCRoom, not here.
        V2TIMManager.getInstance().removeSimpleMsgListener(timListener)
        super.onDestroy()
    }

    companion object {
        /**
         * Puts the lesson under the "data" key that initPrams reads with !!.
         */
        fun toInClassActivity(context: Context, lesson: PortalStudentLessonDateItemResponseDto) {
            val intent = Intent(context, InClassActivity::class.java)
            intent.putExtra("data", lesson)
            context.startActivity(intent)
        }
    }
}
