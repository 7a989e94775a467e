/*
 * Plays one video from a URL using GSYVideoPlayer. toSimpleVideoActivity passes the URL as the
 * "url" extra, initPrams stores it, and initView, which must run afterwards, sets up the player
 * and starts playback. The lifecycle methods pause, resume and release the player, and back
 * handling rotates to portrait before leaving.
 */
package com.talsadex.student.ui.video

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.talsadex.baselib.base.BaseMVVMActivity
import com.talsadex.student.R
import com.leaf.library.StatusBarUtil
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import kotlinx.android.synthetic.main.activity_video_simple.*

class SimpleVideoActivity : BaseMVVMActivity() {
    override fun getLayoutId(): Int = R.layout.activity_video_simple

    private var orientationUtils: OrientationUtils? = null

    private var mUrl: String = ""

    override fun initPrams() {
        // A missing extra leaves mUrl as an empty string.
        intent.getStringExtra("url")?.let {
            this.mUrl = it
        }
    }

    override fun initView() {
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.black))

        // true asks the player to cache while playing; the title is left empty.
        videoPlayer.setUp(mUrl, true, "")

        //增加封面
        val imageView = ImageView(this)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        imageView.setImageResource(R.color.black)
        videoPlayer.thumbImageView = imageView;

        //增加title
        videoPlayer.titleTextView.visibility = View.VISIBLE

        //设置返回按键功能
        videoPlayer.backButton.visibility = View.VISIBLE

        //设置旋转
        orientationUtils = OrientationUtils(this, videoPlayer)

        //设置全屏按键功能,这是使用的是选择屏幕，而不是全屏
        videoPlayer.fullscreenButton.setOnClickListener {
            // resolveByClick switches the screen between portrait and landscape.
            orientationUtils?.resolveByClick()
        }

        //是否可以滑动调整
        videoPlayer.setIsTouchWiget(true)

        //设置返回按键功能
        videoPlayer.backButton.setOnClickListener {
            onBackPressed()
        }
        videoPlayer.startPlayLogic()
    }

    override fun onPause() {
        super.onPause()
        videoPlayer.onVideoPause()
    }

    override fun onResume() {
        super.onResume()
        videoPlayer.onVideoResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases every player held by the shared GSYVideoManager, not only this one.
        GSYVideoManager.releaseAllVideos()
        orientationUtils.let {
            if (it != null)
                it.releaseListener()
        }
    }

    override fun onBackPressed() {
        // In landscape, back first rotates back through the fullscreen button and keeps the
        // activity open; a second back then leaves.
        if (orientationUtils?.screenType == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            videoPlayer.fullscreenButton.performClick();
            return
        }
        // Clears the callbacks so none reach this activity while it finishes.
        videoPlayer.setVideoAllCallBack(null)
        super.onBackPressed()
    }

    companion object {

        fun toSimpleVideoActivity(context: Context, url: String) {
            val intent = Intent(context, SimpleVideoActivity::class.java)
            intent.putExtra("url", url)
            context.startActivity(intent)
        }
    }
}
