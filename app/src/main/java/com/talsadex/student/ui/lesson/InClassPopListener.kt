/*
 * Forwards in-class popup actions to InClassActivity. A refresh reconnects TRTC and then shows the
 * video views again, closing hides them, and onNeed asks the activity for survey info.
 */
package com.talsadex.student.ui.lesson

import android.view.View
import com.talsadex.student.R
import com.talsadex.student.widget.popup.InClassPop
import com.tencent.rtmp.ui.TXCloudVideoView

/**
 * Handles the in-class popup actions: refreshing the class and toggling the video views.
 */
class InClassPopListener(val activity: InClassActivity) : InClassPop.OnPOPListener{
	override fun onRefreshClass() {
		activity.refreshTRTC()
		// This runs after refreshTRTC so the views become visible again for the new connection.
		// The popup is then marked open so its state matches the views.
		onCloseVideo(true)
		activity.mInClassPop?.setIsOpen(true)
	}

	override fun onCloseVideo(isOpen: Boolean) {
		if (!isOpen){
			activity.findViewById<TXCloudVideoView>(R.id.video_view).visibility = View.GONE
			activity.findViewById<TXCloudVideoView>(R.id.video_teacher_big).visibility = View.GONE
			activity.findViewById<TXCloudVideoView>(R.id.video_teacher).visibility = View.GONE
		}else{
			activity.findViewById<TXCloudVideoView>(R.id.video_view).visibility = View.VISIBLE
			activity.findViewById<TXCloudVideoView>(R.id.video_teacher_big).visibility = View.VISIBLE
			// When the teacher's video is on, isLastBig picks the layout: false shows the small
			// teacher window, while true keeps the big one and hides video_view.
			if (activity.isTeacherOpen == 1){
				if (!activity.isLastBig){
					activity.findViewById<TXCloudVideoView>(R.id.video_teacher).visibility = View.VISIBLE
				}else{
					activity.findViewById<TXCloudVideoView>(R.id.video_teacher_big).visibility = View.VISIBLE
					activity.findViewById<TXCloudVideoView>(R.id.video_view).visibility = View.GONE
				}
			}
		}
	}

	override fun onNeed() {
		activity.getSurveyInfo()
	}

}
