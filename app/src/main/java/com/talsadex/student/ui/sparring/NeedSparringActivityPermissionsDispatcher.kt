/*
 * Calls openThumb only once the camera and both storage permissions are held; otherwise it asks
 * for all three under request code 4. The result handler acts only when the activity's permission
 * results are passed to it.
 */
@file:JvmName("NeedSparringActivityPermissionsDispatcher")

package com.talsadex.student.ui.sparring

import android.Manifest
import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

private val PERMISSION_OPENTHUMB = arrayOf(
    Manifest.permission.CAMERA,
    Manifest.permission.READ_EXTERNAL_STORAGE,
    Manifest.permission.WRITE_EXTERNAL_STORAGE
)

private const val REQUEST_OPENTHUMB = 4

fun NeedSparringActivity.openThumbWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_OPENTHUMB)) {
        openThumb()
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_OPENTHUMB, REQUEST_OPENTHUMB)
    }
}

fun NeedSparringActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_OPENTHUMB -> {
            // openThumb runs only if every permission was granted; a denial, or any other request
            // code, does nothing.
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                openThumb()
            }
        }
    }
}
