package com.talsadex.student.ui.lesson

import android.view.View

import com.talsadex.student.R

import me.relex.circleindicator.CircleIndicator

class PrevPageClickListener(val activity: InClassActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        // The indicator stops at 0. Unlike next-page, the message is sent after this update.
        if (activity.mCurrentIndex > 0) {
            activity.mCurrentIndex -= 1
            activity.findViewById<CircleIndicator>(R.id.indicator)
                .animatePageSelected(activity.mCurrentIndex)
        }
        // message code for turning to the previous page
        activity.sendMessage("100106")
        // Asks for the previous scene once the room has joined, even at index 0.
        // PrevPageRoomPromise handles the error.
        val index = (activity.mWhiteRoom?.sceneState?.index ?: return) - 1
        activity.mWhiteRoom?.setSceneIndex(
            index,
            PrevPageRoomPromise(this)
        )
    }
}
