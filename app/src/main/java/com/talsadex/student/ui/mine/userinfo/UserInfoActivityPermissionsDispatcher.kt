/*
 * Puts openThumb behind the camera and storage permissions: it runs at once when all of them are
 * held; otherwise a request goes out with code 7, and the activity's permission callback routes
 * the answer back here.
 */
@file:JvmName("UserInfoActivityPermissionsDispatcher")

package com.talsadex.student.ui.mine.userinfo

import androidx.core.app.ActivityCompat

import permissions.dispatcher.PermissionUtils

private const val REQUEST_OPENTHUMB = 7

private val PERMISSION_OPENTHUMB = arrayOf("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")

fun UserInfoActivity.openThumbWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_OPENTHUMB)){
        openThumb()
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_OPENTHUMB, REQUEST_OPENTHUMB)
    }
}

fun UserInfoActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray)  {
    when (requestCode) {
        REQUEST_OPENTHUMB ->{
            // openThumb runs only when every requested permission was granted; a denial does
            // nothing.
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                openThumb()
            }
        }
    }
}
