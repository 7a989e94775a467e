/*
 * Permission-check helpers for DeviceMainActivity. openDebugCameraWithPermissionCheck calls
 * openDebugCamera at once when both RECORD_AUDIO and CAMERA are granted; otherwise it requests
 * both under request code 0. The activity must forward its result to onRequestPermissionsResult,
 * which opens the camera only if every permission was granted.
 */
@file:JvmName("DeviceMainActivityPermissionsDispatcher")

package com.talsadex.student.ui.device

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

private const val REQUEST_OPENDEBUGCAMERA = 0

private val PERMISSION_OPENDEBUGCAMERA = arrayOf("android.permission.RECORD_AUDIO", "android.permission.CAMERA")
fun DeviceMainActivity.openDebugCameraWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_OPENDEBUGCAMERA)) {
        openDebugCamera()
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_OPENDEBUGCAMERA, REQUEST_OPENDEBUGCAMERA)
    }
}

fun DeviceMainActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_OPENDEBUGCAMERA -> {
            // On a denial nothing happens and no message is shown.
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                openDebugCamera()
            }
        }
    }
}
