/*
 * Runs a TRTC local camera preview in one of two modes, chosen by the "type" intent extra. Type 1,
 * the default, is lesson mode: it enters the lesson's TRTC room with fixed encoder settings, logs
 * in to IM and then creates the lesson's group or falls back to joining it. Any other type value
 * shows only the preview. Both the back key and the quit button end the screen. In lesson mode
 * they go through quitRoom, which shows a dialog, leaves the group and then calls exitRoom;
 * otherwise they call exitRoom directly. exitRoom tears down the shared TRTC instance and finishes
 * the activity.
 */
package com.talsadex.student.ui.device

import android.os.Bundle
import android.view.KeyEvent
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.talsadex.baselib.base.BaseMVVMActivity
import com.talsadex.baselib.ext.KLog
import com.talsadex.student.R
import com.talsadex.student.entity.leason.Lesson
import com.talsadex.student.entity.user.UserInfo
import com.blankj.utilcode.util.ToastUtils
import com.kongzue.dialog.v3.TipDialog
import com.leaf.library.StatusBarUtil
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMGroupInfo
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener
import com.tencent.imsdk.v2.V2TIMUserInfo
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.mmkv.MMKV
import com.tencent.trtc.TRTCCloud
import com.tencent.trtc.TRTCCloudDef
import com.tencent.trtc.TRTCCloudListener
import java.lang.ref.WeakReference

class FootClassActivity: BaseMVVMActivity() {

    override fun getLayoutId(): Int{
        return R.layout.activity_foot_class
    }

    private var mTRTCCloud : TRTCCloud? = null
    private lateinit var mmkv: MMKV
    /**
     * Set only when the intent carries "leasonInfo". enterTrtcRoom, createRoom, joinRoom and
     * quitRoom all read it, so lesson mode requires that extra.
     */
    private lateinit var mLesson : Lesson
    /**
     * False means the back camera. This value is passed to startLocalPreview and decides the local
     * mirror value.
     */
    private var isFront = false
    /**
     * 1 selects lesson mode; any other value shows only the debug preview.
     */
    private var mEnterType = 1
    /**
     * Kept so that onDestroy can unregister this exact listener from the global V2TIMManager.
     */
    private var msgListener: V2TIMSimpleMsgListener? = null


    override fun initPrams() {
        val lesson = intent.getParcelableExtra<Lesson>("leasonInfo")
        lesson?.let {
            mLesson = it
        }
        mEnterType = intent.getIntExtra("type", 1)
    }

    override fun initView() {
        StatusBarUtil.setTransparentForWindow(this);
        StatusBarUtil.setPaddingTop(this, findViewById(R.id.video_view))
        if(mEnterType != 1){
            findViewById<TextView>(R.id.tv_quite).text = "关闭调试"
        }

        // Must be initialized before enterTrtcRoom and loginTim, which both read the stored user
        // record from it.
        mmkv = MMKV.defaultMMKV()
        //获取 TRTC SDK 实例。
        mTRTCCloud = TRTCCloud.sharedInstance(applicationContext)

        // The listener holds only a weak reference, so the TRTC singleton does not keep this
        // activity alive.
        mTRTCCloud?.setListener(TRTCCloudImplListener(this))
        mTRTCCloud?.startLocalPreview(isFront, findViewById(R.id.video_view))

        // The local microphone stays muted in both modes.
        mTRTCCloud?.muteLocalAudio(true)
        mTRTCCloud?.setVideoEncoderMirror(false)
        mTRTCCloud?.setLocalViewMirror(if(isFront) 2 else 0)

        if(mEnterType == 1){
            // Entering the room is asynchronous; its outcome arrives later in
            // TRTCCloudImplListener.onEnterRoom.
            enterTrtcRoom()
            val encParam: TRTCCloudDef.TRTCVideoEncParam = TRTCCloudDef.TRTCVideoEncParam()
            encParam.videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_360
            encParam.videoFps = 15
            encParam.videoBitrate = 550
            encParam.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT
            // Encodes at 640x360 in portrait, at 15 fps and 550 kbps.
            mTRTCCloud?.setVideoEncoderParam(encParam)

            //初始化IM并登录
            initTim()
        }

    }

    override fun initListener() {
        findViewById<TextView>(R.id.tv_quite).setOnClickListener {
            // Only lesson mode joined an IM group: quitRoom leaves it, then exits the room, when its
            // dialog closes.
            if(mEnterType == 1){
                quitRoom()
            } else {
                exitRoom()
            }
        }
        findViewById<ImageView>(R.id.iv_change).setOnClickListener{
            //切换摄像头
            mTRTCCloud?.switchCamera()
            // The flag is flipped after switchCamera so the mirror mapping follows the camera now
            // in use. This relies on the preview starting on the back camera, matching isFront =
            // false.
            isFront = !isFront
            mTRTCCloud?.setLocalViewMirror(if(!isFront) 0 else 2)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(mEnterType == 1){
                quitRoom()
            } else {
                exitRoom()
            }
            // The back key is consumed here, so the activity is not finished before the teardown
            // runs; exitRoom calls finish itself.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun muteRemoteAudio(userId: String, isMute: Boolean) {
        mTRTCCloud?.muteRemoteAudio(userId, isMute)
    }

    private fun initTim(){
        // The listener is registered on the process-wide V2TIMManager, so it outlives the activity
        // unless onDestroy removes it.
        V2TIMManager.getInstance().addSimpleMsgListener(object : V2TIMSimpleMsgListener() {
            override fun onRecvC2CTextMessage(msgID: String, sender: V2TIMUserInfo, text: String) {
                super.onRecvC2CTextMessage(msgID, sender, text)
                KLog.e("TIM:"+text)
            }

            override fun onRecvC2CCustomMessage(msgID: String, sender: V2TIMUserInfo, customData: ByteArray) {
                super.onRecvC2CCustomMessage(msgID, sender, customData)
            }

            override fun onRecvGroupTextMessage(
                msgID: String,
                groupID: String,
                sender: V2TIMGroupMemberInfo,
                text: String
            ) {
                super.onRecvGroupTextMessage(msgID, groupID, sender, text)
                KLog.e("TIM:"+text)
                // Only a group text exactly equal to this literal ends the class; every other text
                // is just logged.
                if("120001".equals(text)){
                    quitRoom()
                }
            }

            override fun onRecvGroupCustomMessage(
                msgID: String,
                groupID: String,
                sender: V2TIMGroupMemberInfo,
                customData: ByteArray
            ) {
                super.onRecvGroupCustomMessage(msgID, groupID, sender, customData)
            }
        }.also { msgListener = it })
        // The listener is registered before login, so it is already in place once login completes.
        loginTim()
    }

    private fun quitRoom(){
        TipDialog.show(this, "下课啦", TipDialog.TYPE.SUCCESS)
            .setOnDismissListener {
                V2TIMManager.getInstance().quitGroup(mLesson.roomId, object : V2TIMCallback {
                    override fun onSuccess() {
                        KLog.e("TIM:退出房间成功")
                    }
                    override fun onError(code: Int, desc: String?) {
                        KLog.e("TIM:退出房间失败")
                    }
                })
                exitRoom()
            }
    }

    override fun onDestroy() {
        msgListener?.let { V2TIMManager.getInstance().removeSimpleMsgListener(it) }
        super.onDestroy()
    }

    //登录TIM
    private fun loginTim(){
        // One stored user record supplies both the IM and the TRTC credentials. The !! throws if
        // the record has no simsDevice.
        val userInfo = mmkv.decodeParcelable("user_info", UserInfo::class.java)
        val imId = userInfo.simsDevice!!.deviceSimsId
        val imToken = userInfo.simsDevice!!.deviceSimsPassword
        V2TIMManager.getInstance().login(imId, imToken, object : V2TIMCallback {
            override fun onError(code: Int, desc: String) {
                KLog.e("TIM:"+desc)
                ToastUtils.showLong("登录IM失败，所有功能不可用[" + code + "]" + desc)
            }

            override fun onSuccess() {
                ToastUtils.showLong("登录成功")
                // The group is created or joined only after a successful login. After a failed
                // login, only a toast and a log entry follow.
                createRoom()
            }
        })
    }

    //进入房间
    private fun enterTrtcRoom() {
        val userInfo = mmkv.decodeParcelable("user_info", UserInfo::class.java)
        val trtcId = userInfo.simsDevice!!.deviceSimsId
        val trtcSignature = userInfo.simsDevice!!.deviceSimsPassword
        val params = TRTCCloudDef.TRTCParams()
        params.sdkAppId = 0 // TRTC SDKAppID
        params.userId = trtcId
        params.userSig = trtcSignature
        // The string roomId is parsed to an Int: a null value gives 0, and a non-numeric value
        // throws NumberFormatException.
        params.roomId = mLesson.roomId?.toInt() ?: 0
        mTRTCCloud?.enterRoom(params, TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL)
    }


    private fun exitRoom() {
        // 停止本地预览
        mTRTCCloud?.stopLocalPreview()

        // Only lesson mode entered a room, so only lesson mode exits one.
        if(mEnterType == 1){
            // 退出音视频房间
            mTRTCCloud?.exitRoom()
        }

        // The listener is detached before the shared instance is destroyed, so no more callbacks
        // reach the finishing activity.
        mTRTCCloud?.setListener(null)
        mTRTCCloud = null
        TRTCCloud.destroySharedInstance()
        finish()
    }

    //加入房间
    private fun joinRoom(){
        // Sends "foot" as the join message for the group whose ID is the lesson's roomId.
        V2TIMManager.getInstance().joinGroup(mLesson.roomId, "foot", object : V2TIMCallback {
            override fun onSuccess() {
                KLog.e("TIM:加入成功")
            }

            override fun onError(code: Int, desc: String?) {
                KLog.e("TIM:加入失败"+desc)
            }
        })
    }

    //创建房间
    private fun createRoom(){
        val groupInfo = V2TIMGroupInfo()
        groupInfo.groupID = mLesson.roomId
        // A Public group with V2TIM_GROUP_ADD_ANY lets any user join without approval.
        groupInfo.groupType = "Public"
        groupInfo.groupName = mLesson.roomId
        groupInfo.groupAddOpt = V2TIMGroupInfo.V2TIM_GROUP_ADD_ANY
        V2TIMManager.getGroupManager().createGroup(groupInfo, null, object : V2TIMValueCallback<String?> {
            override fun onSuccess(s: String?) {
                KLog.e("TIM:创建成功")
            }
            // Any creation error falls back to joinRoom with the same group ID.
            override fun onError(code: Int, desc: String?) {
                KLog.e("TIM:创建群失败:"+mLesson.roomId)
                joinRoom()
            }
        })
    }

    /**
     * Each callback checks the weak reference before touching the activity, because the activity
     * may already be gone.
     */
    class TRTCCloudImplListener constructor(context: FootClassActivity) : TRTCCloudListener() {
        private var mContext: WeakReference<FootClassActivity>? = null

        init {
            mContext = WeakReference(context)
        }
        override fun onError(errCode: Int, errMsg: String?, extraInfo: Bundle?) {
            super.onError(errCode, errMsg, extraInfo)
            KLog.e("进房失败:" + errCode + " errorstr:" + errMsg)
            Toast.makeText(if (mContext != null) mContext!!.get() else null, errMsg, Toast.LENGTH_SHORT).show()
        }

        override fun onEnterRoom(result: Long) {
            super.onEnterRoom(result)

            // In TRTC, a negative result is an error code and a positive one is the time spent
            // entering the room, in milliseconds.
            if (result < 0) {
                Toast.makeText(if (mContext != null) mContext!!.get() else null, "进房失败", Toast.LENGTH_SHORT).show()
                if (mContext != null && mContext!!.get() != null) {
                    val activity = mContext!!.get()
                    activity?.exitRoom()
                }
                if (mContext != null && mContext!!.get() != null) {
                    val activity = mContext!!.get()
                    activity?.finish()
                }
            }
        }

        /**
         * Every remote user is muted as soon as an audio callback arrives, whatever the value of
         * available, so this device plays no remote audio.
         */
        override fun onUserAudioAvailable(userId: String?, available: Boolean) {
            super.onUserAudioAvailable(userId, available)
            if (userId != null) {
                if (mContext != null && mContext!!.get() != null) {
                    val activity = mContext!!.get()
                    activity?.muteRemoteAudio(userId, true)
                }
            }
        }
    }

}
