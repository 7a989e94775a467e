@file:JvmName("MineFragmentPermissionsDispatcher")

package com.talsadex.student.ui.mine

import android.Manifest
import android.content.Context

import androidx.fragment.app.Fragment

import permissions.dispatcher.PermissionUtils

private const val REQUEST_CALLPHONE = 2

/**
 * Number kept between the permission request and its result; cleared once the call-phone result is
 * handled.
 */
private var callPhonePhone: String? = null

internal val PERMISSION_CALLPHONE = arrayOf(Manifest.permission.CALL_PHONE)

fun MineFragment.callPhoneWithPermissionCheck(phone: String) {
  val requestContext: Context = requireActivity() as Context
  if (PermissionUtils.hasSelfPermissions(requestContext, *PERMISSION_CALLPHONE)) {
    callPhone(phone)
  } else {
    callPhonePhone = phone
    requestPermissions(PERMISSION_CALLPHONE, REQUEST_CALLPHONE)
  }
}

private const val REQUEST_SHOWCHECKVOICEDIALOG = 3

private val PERMISSION_SHOWCHECKVOICEDIALOG = arrayOf("android.permission.RECORD_AUDIO","android.permission.READ_EXTERNAL_STORAGE","android.permission.WRITE_EXTERNAL_STORAGE")

fun MineFragment.showCheckVoiceDialogWithPermissionCheck() {
  val requestContext: Context = requireActivity() as Context
  if (PermissionUtils.hasSelfPermissions(requestContext, *PERMISSION_SHOWCHECKVOICEDIALOG)) {
    showCheckVoiceDialog()
  } else {
    requestPermissions(PERMISSION_SHOWCHECKVOICEDIALOG, REQUEST_SHOWCHECKVOICEDIALOG)
  }
}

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
        val requestContext: Context = requireActivity() as Context
        // Checks the live permission state as well as the grant results before dialing.
        if (PermissionUtils.hasSelfPermissions(requestContext, *PERMISSION_CALLPHONE)) {
          callPhonePhone?.let { callPhone(it) }
        }
      } else if (!PermissionUtils.shouldShowRequestPermissionRationale(this as Fragment, *PERMISSION_CALLPHONE)) {
        showRationaleCallPhone()
      } else {
        deniedCallPhone()
      }
      callPhonePhone = null
    }
    REQUEST_SHOWCHECKVOICEDIALOG -> if (PermissionUtils.verifyPermissions(*grantResults)) showCheckVoiceDialog()
      else if (!PermissionUtils.shouldShowRequestPermissionRationale(this as Fragment, *PERMISSION_SHOWCHECKVOICEDIALOG)) showRationaleVoice()
      else deniedVoice()
  }
}
