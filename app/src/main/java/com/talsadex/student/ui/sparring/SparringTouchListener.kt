package com.talsadex.student.ui.sparring

import android.view.MotionEvent
import android.view.View

// Consumes every touch so the seek bar cannot be dragged by the user
internal object SparringTouchListener : View.OnTouchListener{
    /**
     * Returning true marks the event handled, so the view never sees it.
     */
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        return true
    }

}
