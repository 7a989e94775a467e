/*
 * Shows a live camera preview through the legacy Camera API, with a button to switch between the
 * front and back cameras and another to close the screen. onResume opens a camera if none is held,
 * and onStop releases it. The switch button flips cameraId, releases the current camera and calls
 * initCamera again. initCamera opens the camera, reads its info and the display rotation, and
 * places a CameraPreview into the camera_preview container. getResources adapts screen density
 * through AutoSize before any resources are returned.
 */
package com.talsadex.student.ui.device

import android.content.res.Resources
import android.hardware.Camera
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.talsadex.baselib.base.BaseMVVMActivity
import com.talsadex.student.R
import com.talsadex.student.utils.AppUtil
import com.talsadex.student.widget.camera.CameraPreview
import me.jessyan.autosize.AutoSizeCompat

class DebugCameraActivity : BaseMVVMActivity() {
    override fun getLayoutId(): Int{
        return R.layout.activity_debug_camera
    }

    /**
     * A null value means no camera is held, which is the signal onResume uses to open one.
     */
    private var camera : Camera ? = null
    private var preview: CameraPreview ? = null
    /**
     * Starts on the back camera; the iv_change handler toggles between the back and front
     * constants.
     */
    private var cameraId = Camera.CameraInfo.CAMERA_FACING_BACK

    override fun initView() {
    }

    private fun initCamera(){
        val openedCamera = Camera.open(cameraId)
        openedCamera?.let {
            val info = Camera.CameraInfo()
            //获取摄像头信息
            Camera.getCameraInfo(cameraId, info)
            val rotation: Int? = windowManager?.defaultDisplay?.rotation
            // Clears the container before adding the preview, because a view that still has a
            // parent cannot be added again.
            findViewById<FrameLayout>(R.id.camera_preview)?.removeAllViews()
            if (rotation == null) return

            // releaseCamera nulls preview, so after a switch or onStop a new CameraPreview is
            // built rather than reused.
            if(preview != null){
                preview?.setCamera(it, info, rotation)
            }else{
                preview = CameraPreview(this, it, info, rotation)
            }
            findViewById<FrameLayout>(R.id.camera_preview)?.addView(preview)
        }
        camera = openedCamera
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.iv_change).setOnClickListener {
            cameraId = if(cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT){
                Camera.CameraInfo.CAMERA_FACING_BACK
            }else{
                Camera.CameraInfo.CAMERA_FACING_FRONT
            }
            // The held camera is released before the other one is opened.
            releaseCamera()
            initCamera()
        }
        findViewById<TextView>(R.id.tv_close).setOnClickListener {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // Skipped when a camera is already held, for example when the activity resumes without
        // having been stopped.
        if(camera == null){
            initCamera()
        }
    }

    override fun onStop() {
        super.onStop()
        releaseCamera()
    }

    private fun releaseCamera() {
        if(camera != null){
            camera?.release()
            camera = null
        }
        preview = null
    }

    override fun getResources(): Resources {
        // Pad devices use the global AutoSize settings; other devices are scaled against a design
        // size of 667 dp, with the boolean flag set to true.
        if (AppUtil.isPadDevice(baseContext)) {
            AutoSizeCompat.autoConvertDensityOfGlobal(super.getResources())
        }
        else {
            AutoSizeCompat.autoConvertDensity(super.getResources(), 667f, true)
        }
        return super.getResources()
    }
}
