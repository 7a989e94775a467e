/*
 * Runs the activity's checkPermissions() only once all four listed permissions are held. If any is
 * missing, it asks the system for all four under request code 1, and the result callback calls it
 * only when every permission was granted.
 */
package com.talsadex.student.ui.lesson

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

private const val REQUEST_CHECKPERMISSIONS = 1

private val PERMISSION_CHECKPERMISSIONS = arrayOf("android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA")

fun InClassActivity.checkPermissionsWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_CHECKPERMISSIONS)) {
        checkPermissions()
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_CHECKPERMISSIONS, REQUEST_CHECKPERMISSIONS)
    }
}

fun InClassActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_CHECKPERMISSIONS -> {
            // If any permission is denied, checkPermissions() is never called and nothing else
            // happens.
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                checkPermissions()
            }
        }
    }
}
