package com.talsadex.student.ui.lesson

import android.view.View

import com.talsadex.student.R

import me.relex.circleindicator.CircleIndicator

class NextPageClickListener(val activity:InClassActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        // message code for turning to the next page
        activity.sendMessage("100107")
        // The message above is sent even on the last page. The indicator only advances up to the
        // last page, mIndexSize - 1.
        if (activity.mCurrentIndex < activity.mIndexSize - 1) {
            activity.mCurrentIndex += 1
            activity.findViewById<CircleIndicator>(R.id.indicator)
                .animatePageSelected(activity.mCurrentIndex)
        }
        // Asks for the next scene once the room has joined. Past the end, NextPageRoomPromise
        // shows the notice.
        val index = (activity.mWhiteRoom?.sceneState?.index ?: return) + 1
        activity.mWhiteRoom?.setSceneIndex(index, NextPageRoomPromise(this))
    }
}
