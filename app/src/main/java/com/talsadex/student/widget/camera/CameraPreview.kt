/*
 * Shows a camera's preview on this surface, turned to match the screen rotation. setCamera sets
 * the display orientation and starts the preview at once if the surface is already valid.
 * Otherwise, surfaceCreated starts the preview when the surface appears, and surfaceDestroyed
 * stops it.
 */
package com.talsadex.student.widget.camera

import android.content.Context
import android.hardware.Camera
import android.view.SurfaceHolder
import android.view.SurfaceView

/**
 * 相机预览：把 Camera 的画面放到 SurfaceView 上，按屏幕方向转正
 */
@Suppress("DEPRECATION")
class CameraPreview(context: Context, camera: Camera, info: Camera.CameraInfo, rotation: Int) :
    SurfaceView(context), SurfaceHolder.Callback {
    private var camera: Camera = camera

    init {
        holder.addCallback(this)
        setCamera(camera, info, rotation)
    }

    fun setCamera(camera: Camera, info: Camera.CameraInfo, rotation: Int) {
        this.camera = camera
        // rotation counts quarter turns. With 1, a back sensor at 90 gives (90 − 90 + 360) % 360 =
        // 0, and a front sensor at 270 gives (360 − 0) % 360 = 0.
        val degrees = rotation * 90
        val result = if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            (360 - (info.orientation + degrees) % 360) % 360
        } else {
            (info.orientation - degrees + 360) % 360
        }
        camera.setDisplayOrientation(result)
        if (holder.surface?.isValid == true) surfaceCreated(holder)
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        camera.setPreviewDisplay(holder)
        camera.startPreview()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        camera.stopPreview()
    }
}
