/*
 * Runs UploadMusicActivity's openThumb only once the camera and storage permissions are all held.
 * Any missing ones are requested under request code 6, and openThumb is retried from the result
 * callback.
 */
@file:JvmName("UploadMusicActivityPermissionsDispatcher")

package com.talsadex.student.ui.music

import androidx.core.app.ActivityCompat

import permissions.dispatcher.PermissionUtils

private const val REQUEST_OPENTHUMB = 6

private val PERMISSION_OPENTHUMB = arrayOf(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE)

fun UploadMusicActivity.openThumbWithPermissionCheck() {

    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_OPENTHUMB)) {
        openThumb()
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_OPENTHUMB, REQUEST_OPENTHUMB)
    }
}

fun  UploadMusicActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {

    when (requestCode) {
        REQUEST_OPENTHUMB -> {
            // Other request codes are ignored, and any denied permission leaves openThumb
            // uncalled.
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                openThumb()//权限允许
            }
        }
    }
}
