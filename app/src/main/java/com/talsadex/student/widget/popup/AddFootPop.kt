/*
 * Shows a popup built from view_pop_add_foot whose confirm button only closes it, passing nothing
 * back to the caller.
 */
package com.talsadex.student.widget.popup

import android.content.Context
import android.view.View

import com.talsadex.student.R
import com.google.android.material.button.MaterialButton

import razerdp.basepopup.BasePopupWindow

class AddFootPop(context: Context) :BasePopupWindow(context) {

    init {
        // The button lookup needs the content view to exist already when this init block runs,
        // after the base constructor.
        initPop()
    }

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.view_pop_add_foot)
    }

    private fun initPop(){
        findViewById<MaterialButton>(R.id.btn_confirm).setOnClickListener {
            dismiss()
        }

    }

}
