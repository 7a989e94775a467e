/*
 * Receives the room's scene list requested by JoinRoomPromise and takes one of two paths. If the
 * list is empty or its first scene has no PPT, every scene under the root is removed and the
 * activity adds the PPT, given the old count. Otherwise the camera and PPT are fitted to the
 * screen, and the activity's page count, current index and indicator are synced with the room.
 */
package com.talsadex.student.ui.lesson

import com.talsadex.baselib.ext.KLog
import com.talsadex.student.R
import com.blankj.utilcode.util.ScreenUtils
import com.google.gson.Gson
import com.herewhite.sdk.WhiteboardView
import com.herewhite.sdk.domain.AnimationMode
import com.herewhite.sdk.domain.Promise
import com.herewhite.sdk.domain.RectangleConfig
import com.herewhite.sdk.domain.SDKError
import com.herewhite.sdk.domain.Scene

import me.relex.circleindicator.CircleIndicator

class SceneListPromise(private val owner:JoinRoomPromise) : Promise<Array<Scene>> {
    override fun then(scenes: Array<Scene>?) {
        if (scenes != null) {
            KLog.e("白板获取的所有场景:" + Gson().toJson(scenes))
            // Checking isEmpty first keeps scenes[0] from being read on an empty array.
            if (scenes.isEmpty() || scenes[0].ppt == null) {
                owner.activity.mWhiteRoom?.removeScenes("/")
                owner.activity.addPPTtoWhite(scenes.size)
            } else {
                // The container is the screen width by four thirds of it, so a 1080-pixel-wide
                // screen gives 1080 by 1440.
                owner.activity.mWhiteRoom?.moveCameraToContainer(
                    RectangleConfig(
                    ScreenUtils.getScreenWidth().toDouble(),
                    ScreenUtils.getScreenWidth().toDouble()*4/3,
                    AnimationMode.Immediately
                ))
                owner.activity.findViewById<WhiteboardView>(R.id.white_view).requestFocus()
                owner.activity.mWhiteRoom?.scalePptToFit(AnimationMode.Immediately)
                owner.activity.mIndexSize = scenes.size
                // Falls back to 0 when the room or its scene state is null. The indicator is then
                // built for mIndexSize dots with that index selected.
                owner.activity.mCurrentIndex = owner.activity.mWhiteRoom?.sceneState?.index ?: 0
                owner.activity.findViewById<CircleIndicator>(R.id.indicator)
                    .createIndicators(
                        owner.activity.mIndexSize,
                        owner.activity.mCurrentIndex
                    )
                owner.activity.findViewById<CircleIndicator>(R.id.indicator)
                    .animatePageSelected(owner.activity.mCurrentIndex)
            }
        }
    }

    override fun catchEx(t: SDKError?) {

    }
}
