/*
 * Holds a pending call-phone permission request for a MineFragment: proceed asks for the
 * permission, cancel reports denial, and grant dials the stored phone.
 */
package com.talsadex.student.ui.mine

import java.lang.ref.WeakReference

import permissions.dispatcher.GrantableRequest

private class MineFragmentCallPhonePermissionRequest(
    target: MineFragment,
    private val phone: String
) : GrantableRequest {
    /**
     * Weak so a released fragment can be collected; each method then returns without acting.
     */
    private val weakTarget = WeakReference<MineFragment>(target)

    override fun proceed() {
        val target = weakTarget.get() ?: return
        target.requestPermissions(PERMISSION_CALLPHONE, REQUEST_CALLPHONE)
    }

    override fun cancel() {
        val target = weakTarget.get() ?: return
        target.deniedCallPhone()
    }

    override fun grant() {
        val target = weakTarget.get() ?: return
        target.callPhone(phone)
    }
}
