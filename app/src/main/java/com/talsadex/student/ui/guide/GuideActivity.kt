/*
 * Plays a video from the app's raw resources full screen and loops it. Tapping the next button
 * saves "isFirst" as false in the default MMKV store, opens LoginActivity and finishes this
 * screen. Through CustomAdapt, screen sizing is based on a width of 1200 dp.
 */
package com.talsadex.student.ui.guide

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity

import com.talsadex.student.R
import com.talsadex.student.ui.login.LoginActivity
import com.tencent.mmkv.MMKV

import kotlinx.android.synthetic.main.activity_guide.*

import me.jessyan.autosize.internal.CustomAdapt

/**
 * 功    能：引导页
 */
class GuideActivity : AppCompatActivity(),CustomAdapt {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_guide)

        // The URI is built from the raw resource id once, and the completion listener reuses it to
        // reload the same video.
        val uri =
            Uri.parse("android.resource://${packageName}/${R.raw.guide_video}")
        video_view.setVideoURI(uri)
        // Playback starts only after the video reports it is prepared, both on first load and on
        // each reload.
        video_view.setOnPreparedListener { video_view.start() }
        // Loop the guide video by reloading it when playback ends
        video_view.setOnCompletionListener {
            video_view.setVideoURI(uri)
            video_view.start()
        }

        tv_next.setOnClickListener {
            MMKV.defaultMMKV().encode("isFirst",false)
            startActivity(Intent(this, LoginActivity::class.java))
            // Finishing removes the guide from the back stack, so Back from the login screen does
            // not return here.
            finish()
        }

    }

    /**
     * Together with isBaseOnWidth returning true, the screen width is treated as 1200 dp when
     * layouts are scaled.
     */
    override fun getSizeInDp(): Float {
        return 1200f
    }

    override fun isBaseOnWidth(): Boolean {
        return true
    }

}
