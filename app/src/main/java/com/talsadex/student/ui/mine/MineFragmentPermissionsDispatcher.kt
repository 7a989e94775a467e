/*
 * Gates two MineFragment actions behind runtime permissions: dialing needs CALL_PHONE, and the
 * voice check dialog needs audio recording and storage access. Each WithPermissionCheck function
 * runs its action at once when every permission is already held; otherwise it asks the fragment to
 * request them under that action's request code. The fragment must pass its permission result to
 * onRequestPermissionsResult, which matches the code and then runs the action or falls back to the
 * rationale or denial handlers. The phone number waits in the file-level pendingPhone between
 * request and result.
 */
@file:JvmName("MineFragmentPermissionsDispatcher")

package com.talsadex.student.ui.mine

import android.Manifest
import android.content.Context

import permissions.dispatcher.PermissionUtils

internal const val REQUEST_CALLPHONE = 2

/**
 * Number kept between the permission request and its result; cleared once the call-phone result is
 * handled.
 */
private var pendingPhone: String? = null

internal val PERMISSION_CALLPHONE = arrayOf(Manifest.permission.CALL_PHONE)

fun MineFragment.callPhoneWithPermissionCheck(phone: String) {
  val requestContext: Context = requireActivity()
  if (PermissionUtils.hasSelfPermissions(requestContext, *PERMISSION_CALLPHONE)) {
    callPhone(phone)
  } else {
    // Saved because the result callback gets only codes and grant results, not the number.
    pendingPhone = phone
    requestPermissions(PERMISSION_CALLPHONE, REQUEST_CALLPHONE)
  }
}

private const val REQUEST_SHOWCHECKVOICEDIALOG = 3

private val PERMISSION_SHOWCHECKVOICEDIALOG = arrayOf("android.permission.RECORD_AUDIO","android.permission.READ_EXTERNAL_STORAGE","android.permission.WRITE_EXTERNAL_STORAGE")

fun MineFragment.showCheckVoiceDialogWithPermissionCheck() {
  val requestContext: Context = requireActivity()
  if (PermissionUtils.hasSelfPermissions(requestContext, *PERMISSION_SHOWCHECKVOICEDIALOG)) {
    showCheckVoiceDialog()
  } else {
    requestPermissions(PERMISSION_SHOWCHECKVOICEDIALOG, REQUEST_SHOWCHECKVOICEDIALOG)
  }
}

/**
 * These helpers re-request or report denial without reading or clearing pendingPhone.
 */
fun MineFragment.proceedCallPhonePermissionRequest() {
  requestPermissions(PERMISSION_CALLPHONE, REQUEST_CALLPHONE)
}

fun MineFragment.cancelCallPhonePermissionRequest() {
  deniedCallPhone()
}

/**
 * Results with any other request code are ignored.
 */
fun MineFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
  when (requestCode) {
    REQUEST_CALLPHONE -> {
      if (PermissionUtils.verifyPermissions(*grantResults)) {
        val requestContext: Context = requireActivity()
        // Checks the live permission state as well as the grant results before dialing.
        if (PermissionUtils.hasSelfPermissions(requestContext, *PERMISSION_CALLPHONE)) {
          pendingPhone?.let { callPhone(it) }
        }
      } else if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_CALLPHONE)) {
        showRationaleCallPhone()
      } else {
        deniedCallPhone()
      }
      // Cleared on every outcome, so a later result never dials an earlier number.
      pendingPhone = null
    }
    REQUEST_SHOWCHECKVOICEDIALOG -> if (PermissionUtils.verifyPermissions(*grantResults)) showCheckVoiceDialog()
      else if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_SHOWCHECKVOICEDIALOG)) showRationaleVoice()
      else deniedVoice()
  }
}
