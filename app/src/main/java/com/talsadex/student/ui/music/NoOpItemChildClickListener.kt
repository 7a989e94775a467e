/*
 * Listener that ignores clicks on child views in list rows, used by the music list fragment.
 */
package com.talsadex.student.ui.music

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter

internal object NoOpItemChildClickListener : BaseQuickAdapter.OnItemChildClickListener {
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {}

}
