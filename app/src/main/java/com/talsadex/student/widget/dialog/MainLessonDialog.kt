/*
 * Shows a popup from a fixed layout whose only wired behaviour is that its confirm button closes
 * it. It holds no data or callbacks, so callers just create and show it.
 */
package com.talsadex.student.widget.dialog

import android.content.Context
import android.view.View
import com.talsadex.student.R
import com.google.android.material.button.MaterialButton
import razerdp.basepopup.BasePopupWindow

class MainLessonDialog(context: Context) : BasePopupWindow(context) {

    init {
        initDialog()
    }

    private fun initDialog() {

        findViewById<MaterialButton>(R.id.btn_confirm).apply {
            setOnClickListener {
                dismiss()
            }
        }
    }

    override fun onCreateContentView(): View = createPopupById(R.layout.view_main_dialog)
}
