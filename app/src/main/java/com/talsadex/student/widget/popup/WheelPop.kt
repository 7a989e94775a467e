package com.talsadex.student.widget.popup

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talsadex.student.R
import com.talsadex.student.widget.wheel.RecyclerWheelView
import com.talsadex.student.widget.wheel.date.DateEntity
import razerdp.basepopup.BasePopupWindow

/**
 * A popup with a year wheel and a month wheel. The month wheel lists only the months of the
 * DateEntity whose year is selected. Picking a month updates the title, and the OK button passes
 * the choice to the listener.
 */
class WheelPop(context: Context) : BasePopupWindow(context) {
    private lateinit var ryYear: RecyclerWheelView
    private lateinit var ryMonth: RecyclerWheelView
    private lateinit var tvPopTitle: TextView

    /**
     * Holds year and month joined by a dot, so year "A" and month "B" give "A.B". It is rebuilt
     * each time the title changes.
     */
    private var mSelectYearMonth = ""

    private lateinit var mDateEntities: MutableList<DateEntity>

    private var onSelectDateListener: OnSelectDateListener? = null


    override fun onCreateContentView(): View {
        return createPopupById(R.layout.view_pop_wheel)
    }

    override fun showPopupWindow() {
        super.showPopupWindow()
    }

    /**
     * Runs initPop at construction, so the views, listeners and mDateEntities exist before
     * setDataSource or any selection callback reads these lateinit fields.
     */
    init {
        initPop()
    }

    private fun initPop() {
        ryYear = contentView.findViewById(R.id.wheel_year)
        ryMonth = contentView.findViewById(R.id.wheel_month)
        tvPopTitle = contentView.findViewById(R.id.tv_pop_title)

        ryYear.setOnSelectListener(object : RecyclerWheelView.OnSelectListener {
            override fun onSelect(selectedPos: Int) {
                // Months are rebuilt only when the year wheel is idle, not for positions passed
                // while scrolling.
                if (ryYear.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    refreshMonth(selectedPos)
                }
            }
        })
        // Settling on a month updates only the title and mSelectYearMonth. The listener is called
        // only from the OK button.
        ryMonth.setOnSelectListener(object : RecyclerWheelView.OnSelectListener {
            override fun onSelect(selectedPos: Int) {
                if (ryMonth.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Reads both wheels' current positions rather than selectedPos, so the text
                    // always pairs the year and month shown now.
                    val year = ryYear.getData().get(ryYear.currentPosition)
                    val month = ryMonth.getData().get(ryMonth.currentPosition)
                    mSelectYearMonth = year + "." + month
                    tvPopTitle.text = "${year}年${month}月"


                }
            }
        })

        // Rebuilds the selection from the wheels' current positions, reports it if a listener is
        // set, and then closes the popup.
        contentView.findViewById<TextView>(R.id.btn_ok).setOnClickListener {
            val year = ryYear.getData().get(ryYear.currentPosition)
            val month = ryMonth.getData().get(ryMonth.currentPosition)
            mSelectYearMonth = year + "." + month
            tvPopTitle.text = "${year}年${month}月"

            if (onSelectDateListener != null) {
                onSelectDateListener!!.selectDate(year, month, mSelectYearMonth)
            }
            dismiss()
        }
        contentView.findViewById<TextView>(R.id.btn_cancel)
            .setOnClickListener { dismiss() }
        mDateEntities = ArrayList<DateEntity>()

        val yearList = ArrayList<String>()
        val monthList = ArrayList<String>()
        ryYear.setData(yearList)
        ryMonth.setData(monthList)
    }

    /**
     * Gathers the months of every entity whose year equals the year at position, in list order.
     * Two entities with the same year would have their months appended together.
     */
    private fun refreshMonth(position: Int) {
        val data = ArrayList<String>()
        for (entity in mDateEntities) {
            if (entity.getYears() == ryYear.getData().get(position)) {
                for (i in 0 until entity.items!!.size) {
                    data.add(entity.items!![i].month)
                }
            }
        }
        // The month wheel is moved back to its first item before its data is replaced, so the
        // title below reads the month at the new list's current position.
        ryMonth.scrollToPosition(0)
        ryMonth.setData(data)
        val year = ryYear.getData().get(ryYear.currentPosition)
        val month = ryMonth.getData().get(ryMonth.currentPosition)
        mSelectYearMonth = year + "." + month
        tvPopTitle.text = "${year}年${month}月"
    }

    /**
     * Copies the source into mDateEntities. The year wheel gets one year per entity, and the month
     * wheel gets the first entity's months, which match year position 0. An empty source empties
     * the entities but leaves the wheels' data unchanged.
     */
    fun setDataSource(source: List<DateEntity>) {
        mDateEntities.clear()
        mDateEntities.addAll(source)
        if (mDateEntities.isNotEmpty()) {

            val yearList = ArrayList<String>()
            for (item in mDateEntities) {
                yearList.add(item.getYears())
                // Called on every pass with the same growing list, so the last call holds every
                // year.
                ryYear.setData(yearList)
            }
            val monthList = ArrayList<String>()
            // The first entity's items must be non-null here. A null month inside it falls back to
            // "1" on the next line.
            val count = mDateEntities[0].items!!.size
            for (i in 0 until count) {
                monthList.add(mDateEntities[0].items?.get(i)?.month ?: "1")
            }
            ryMonth.setData(monthList)
        }
    }

    /**
     * Only one listener is kept, and each call replaces the previous one.
     */
    fun addOnSelectDateListener(listener: OnSelectDateListener) {
        this.onSelectDateListener = listener
    }

    interface OnSelectDateListener {
        fun selectDate(year: String, month: String, formatStr: String)
    }

    /**
     * Returns the internal list itself, so callers see the contents set by later setDataSource
     * calls.
     */
    fun getEntities(): List<DateEntity> {
        return mDateEntities
    }

}
