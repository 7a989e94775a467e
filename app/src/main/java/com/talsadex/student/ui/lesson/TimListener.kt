/*
 * Listens to class IM messages and turns group text commands into actions on InClassActivity.
 * These cover whiteboard edit locks, teacher video layout and refresh, likes with GIFs, leaving
 * the room, music, mirroring, scrolling and external video playback. Exact codes go through the
 * when block. Codes with a payload are checked by prefix afterwards, and their payload starts
 * after a six-character code plus one separator character. Group custom messages whose JSON
 * command starts with "student" show their URL-decoded value as a toast.
 */
package com.talsadex.student.ui.lesson

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.talsadex.baselib.ext.KLog
import com.talsadex.student.R
import com.talsadex.student.widget.MyScrollView
import com.blankj.utilcode.util.EncodeUtils
import com.blankj.utilcode.util.ToastUtils
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener
import com.tencent.imsdk.v2.V2TIMUserInfo
import com.tencent.rtmp.ui.TXCloudVideoView
import java.net.URLEncoder
import me.jessyan.autosize.utils.AutoSizeUtils
import org.json.JSONObject

/**
 * Reacts to the IM commands sent to the class group.
 */
class TimListener(private val activity: InClassActivity) : V2TIMSimpleMsgListener() {
	override fun onRecvC2CTextMessage(
		msgID: String,
		sender: V2TIMUserInfo,
		text: String
	) {
		super.onRecvC2CTextMessage(msgID, sender, text)
		KLog.e("TIM:$text")
	}

	override fun onRecvC2CCustomMessage(
		msgID: String,
		sender: V2TIMUserInfo,
		customData: ByteArray
	) {
		super.onRecvC2CCustomMessage(msgID, sender, customData)
	}

	override fun onRecvGroupTextMessage(
		msgID: String,
		groupID: String,
		sender: V2TIMGroupMemberInfo,
		text: String
	) {
		super.onRecvGroupTextMessage(msgID, groupID, sender, text)
		KLog.e("白板消息：$text:msgId:$msgID"+ "groupId:$groupID")
		// Only exact matches are handled here. Any text that matches no branch falls through to
		// the prefix checks below.
		when (text) {
			"100101" -> { //无法编辑
				activity.disableDeviceInputs(true)
				activity.isCanEdit = false
				activity.findViewById<LinearLayout>(R.id.ll_paint).isEnabled =
					false
				activity.findViewById<LinearLayout>(R.id.ll_eraser).isEnabled =
					false
			}
			"100102" -> { //可以编辑
				activity.disableDeviceInputs(false)
				activity.isCanEdit = true
				activity.findViewById<LinearLayout>(R.id.ll_paint).isEnabled =
					true
				activity.findViewById<LinearLayout>(R.id.ll_eraser).isEnabled =
					true
			}
			"100106" -> {
			}
			"100107" -> {
			}
			"100108","120005" -> {
				activity.getTeacherVideoStatus()
			}
			"120000"->{
				// The count lives on the activity. The label is updated through post, so the
				// change is queued on the view's message loop.
				activity.mLikeNum = activity.mLikeNum+1
				activity.findViewById<TextView>(R.id.tv_like_num).post {
					activity.findViewById<TextView>(R.id.tv_like_num).text = String.format(activity.getString(R.string.like_num),activity.mLikeNum)
				}
				activity.showGif(1)
			}
			"120001"->{
				activity.quitRoom()
			}
			"120002"->{ //音乐
				activity.getCurrentClassMusic()

			}
			"130002"->{ //结束视频播放
				GSYVideoManager.releaseAllVideos()
				activity.findViewById<StandardGSYVideoPlayer>(R.id.video_other).visibility = View.GONE
			}
			"130003"-> { //课中配置  老师大小窗放大
				// This return leaves the whole method, so the prefix checks below are skipped when
				// the teacher's video is off.
				if (activity.isTeacherOpen != 1) return
				activity.isLastBig = true
				// The teacher stream is stopped in its current view before it is rendered into the
				// big view, which is enlarged to a height of 480pt.
				activity.stopRemoteView(activity.mTeacherUid)
				activity.findViewById<TXCloudVideoView>(R.id.video_teacher_big).let {
					val params = it.layoutParams
					params.width = ViewGroup.LayoutParams.MATCH_PARENT
					params.height = AutoSizeUtils.pt2px(activity,480F)
					activity.findViewById<TXCloudVideoView>(R.id.video_teacher_big).layoutParams = params
					activity.mTRTCCloud?.startRemoteView(
						activity.mTeacherUid,
						activity.findViewById<TXCloudVideoView>(R.id.video_teacher_big)
					)
				}
				activity.findViewById<TXCloudVideoView>(R.id.video_view).visibility = View.GONE
			}
			"130005"-> {
				activity.refreshTRTC()
				activity.popListener?.onCloseVideo(true)
			}
			"120009"->{ //学生端镜像
				// Each 120009 command flips the mirror flag and passes the new value to the
				// encoder.
				activity.isMirror = !activity.isMirror
				activity.mTRTCCloud?.setVideoEncoderMirror(activity.isMirror)
			}
			"130004" -> { //课中配置  老师大小窗缩小到小窗
				// This reverses 130003: the big view shrinks to a height of 240pt, the stream is
				// stopped and restarted through the activity, and video_view is shown again.
				if (activity.isTeacherOpen != 1) return
				activity.isLastBig = false
				activity.findViewById<TXCloudVideoView>(R.id.video_teacher_big).let {
					val params = it.layoutParams
					params.width = ViewGroup.LayoutParams.MATCH_PARENT
					params.height = AutoSizeUtils.pt2px(activity,240F)
					activity.findViewById<TXCloudVideoView>(R.id.video_teacher_big).layoutParams = params
				}
				activity.mTRTCCloud?.stopRemoteView(activity.mTeacherUid)
				activity.startRemoteView(activity.mTeacherUid)
				activity.findViewById<TXCloudVideoView>(R.id.video_view).visibility = View.VISIBLE
			}
			"120008"->{
				activity.showGif(2)
			}
		}
		if (text.startsWith("100109")) {
			// The payload is parsed as a scroll fraction, and a non-numeric payload throws
			// NumberFormatException. For example, "100109:0.5" with a pivotY of 800 gives a scroll
			// target of y = 400.
			val value = text.substring(7).toDouble()
			val y = activity.findViewById<MyScrollView>(R.id.scrollview).pivotY * value
			activity.findViewById<MyScrollView>(R.id.scrollview).smoothScrollTo(0,y.toInt())
		}
		// the bare "120000" command is already handled above
		if (text.startsWith("120000") && text != "120000") {
			activity.mLikeNum = activity.mLikeNum+1
			// The label shows the count carried in the message, not mLikeNum, although mLikeNum is
			// still incremented.
			val num = text.substring(7)
			activity.findViewById<TextView>(R.id.tv_like_num).post {
				activity.findViewById<TextView>(R.id.tv_like_num).text = String.format(activity.getString(R.string.like_num),num)
			}
			activity.showGif(1)
		}
		if (text.startsWith("130001")) { //视频播放
			activity.findViewById<StandardGSYVideoPlayer>(R.id.video_other).visibility =
				View.VISIBLE
			val str = text.substring(7)
			// The payload must be a JSON object with "Url" and "Title" keys, otherwise JSONObject
			// throws JSONException.
			val json = JSONObject(str)
			val url = json.getString("Url")
			URLEncoder.encode(url, "UTF-8")
			val title = json.getString("Title")
			activity.findViewById<StandardGSYVideoPlayer>(R.id.video_other).setUp(url, true, title)
			// Touch is turned off, so the student cannot control the playback.
			activity.findViewById<StandardGSYVideoPlayer>(R.id.video_other).setIsTouchWiget(false)
			activity.findViewById<StandardGSYVideoPlayer>(R.id.video_other).startPlayLogic()
		}
	}

	override fun onRecvGroupCustomMessage(
		msgID: String,
		groupID: String,
		sender: V2TIMGroupMemberInfo,
		customData: ByteArray
	) {
		super.onRecvGroupCustomMessage(msgID, groupID, sender, customData)
		KLog.e("TIM:${String(customData)}")
		// The bytes are decoded with the platform default charset, and a body that is not JSON
		// throws here.
		val str = String(customData)
		val json = JSONObject(str)
		if (json.has("value")&&json.has("command")) {
			val command = json.getString("command")
			val value = json.getString("value")
			// Commands that do not start with "student" are ignored, even when both keys are
			// present.
			if (command.startsWith("student")){
				val info = EncodeUtils.urlDecode(value, "UTF-8")
				// The style is set on the shared default toast maker, so it also affects later
				// ToastUtils toasts.
				ToastUtils.getDefaultMaker().setBgColor(Color.parseColor("#80000000"))
				ToastUtils.getDefaultMaker().setTextColor(Color.parseColor("#FFFFFFFF"))
				ToastUtils.getDefaultMaker().setGravity(Gravity.CENTER,0,0)
				ToastUtils.showLong(info)
			}

		}
	}
}
