/*
 * Runs toCheckLens only when camera permission is already held; otherwise it asks for it under
 * request code 5 and retries from the permission result.
 */
package com.talsadex.student.ui.timetable.classbefore

import android.Manifest

import androidx.core.app.ActivityCompat

private const val REQUEST_TOCHECKLENS = 5

private val PERMISSION_TOCHECKLENS = arrayOf(Manifest.permission.CAMERA)

fun PreparationBeforeActivity.toCheckLensWithPermissionCheck() {
    if (permissions.dispatcher.PermissionUtils.hasSelfPermissions(this,
                    *PERMISSION_TOCHECKLENS)) {
        toCheckLens()
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_TOCHECKLENS, REQUEST_TOCHECKLENS)
    }
}


/**
 * Must be called from the activity's permission callback. Other request codes are ignored, and a
 * denial does nothing.
 */
fun PreparationBeforeActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_TOCHECKLENS -> {
            if (permissions.dispatcher.PermissionUtils.verifyPermissions(*grantResults)) {
                toCheckLens()
            }
        }
    }
}
