/*
 * A bottom-bar tab built as a vertical column with an icon above an 11 sp title. Its look depends
 * on two drawables, two text colours and the checked flag. Each setter that changes one of these
 * calls refresh, which shows either the checked or the default pair, so the setters can be called
 * in any order.
 */
package com.talsadex.student.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import me.majiajie.pagerbottomtabstrip.item.BaseTabItem

/**
 * 底部导航的一项：图标在上、文字在下，选中时换图标和文字颜色
 */
open class SpecialTab(context: Context) : BaseTabItem(context) {
    private val iconView = ImageView(context)
    private val titleView = TextView(context)
    private var defaultDrawable: Drawable? = null
    private var checkedDrawable: Drawable? = null
    /**
     * Both colours start as the same translucent black, so checked and unchecked titles look alike
     * until a colour setter runs.
     */
    private var defaultTextColor = 0x56000000
    private var checkedTextColor = 0x56000000
    private var checked = false

    init {
        val column = LinearLayout(context)
        column.orientation = LinearLayout.VERTICAL
        column.gravity = Gravity.CENTER
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
        titleView.gravity = Gravity.CENTER
        // iconSize is called from this initializer while a subclass is still being built, so an
        // override may only use what already exists then, such as resources.
        column.addView(iconView, LinearLayout.LayoutParams(iconSize(), iconSize()))
        column.addView(titleView)
        addView(column, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * Density times 24, truncated: on a density of 3.0 this gives 72 px.
     */
    protected open fun iconSize() = (resources.displayMetrics.density * 24).toInt()

    /**
     * Loads both icons, then refresh shows the one that matches the current checked flag.
     */
    fun initialize(drawableRes: Int, checkedDrawableRes: Int, title: String) {
        defaultDrawable = ContextCompat.getDrawable(context, drawableRes)
        checkedDrawable = ContextCompat.getDrawable(context, checkedDrawableRes)
        titleView.text = title
        refresh()
    }

    fun setTextDefaultColor(color: Int) {
        defaultTextColor = color
        refresh()
    }

    fun setTextCheckedColor(color: Int) {
        checkedTextColor = color
        refresh()
    }

    private fun refresh() {
        iconView.setImageDrawable(if (checked) checkedDrawable else defaultDrawable)
        titleView.setTextColor(if (checked) checkedTextColor else defaultTextColor)
    }

    override fun setChecked(checked: Boolean) {
        this.checked = checked
        refresh()
    }

    override fun setMessageNumber(number: Int) {}

    override fun setHasMessage(hasMessage: Boolean) {}

    override fun setTitle(title: String) {
        titleView.text = title
    }

    override fun setDefaultDrawable(drawable: Drawable) {
        defaultDrawable = drawable
        refresh()
    }

    override fun setSelectedDrawable(drawable: Drawable) {
        checkedDrawable = drawable
        refresh()
    }

    override fun getTitle(): String = titleView.text.toString()
}
