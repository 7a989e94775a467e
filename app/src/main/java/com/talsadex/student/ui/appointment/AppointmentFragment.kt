/*
 * Hosts a two-page pager with time and teacher pages, switched by two custom tab views instead of
 * a tab layout. initView fills the pager and then opens page 1. The tab clicks registered in
 * initListener route through setCurrentTab, which keeps the tab look, the tab enabled states and
 * the pager page in step.
 */
package com.talsadex.student.ui.appointment

import android.view.View
import com.talsadex.baselib.base.BaseMVVMFragment
import com.talsadex.student.R
import com.talsadex.student.ui.adapter.MyViewPagerAdapter
import androidx.fragment.app.Fragment
import kotlinx.android.synthetic.main.fragment_appointment.*

class AppointmentFragment :BaseMVVMFragment(), View.OnClickListener {

    override fun getLayoutId(): Int = R.layout.fragment_appointment




    override  fun initView(){

        val list = ArrayList<Fragment>()
        list.add(TimeFragment())
        list.add(TeacherFragment())

        view_pager.adapter = MyViewPagerAdapter(childFragmentManager,2,list)
        setCurrentTab(1)
    }

    override fun initData()= Unit

    override fun initListener() {

        tab_time.setOnClickListener(this)

        tab_teacher.setOnClickListener(this)


    }



    // Position 0 is the time page and 1 the teacher page. The tab for the shown page is disabled,
    // so only the other tab reacts to clicks.
    private fun setCurrentTab(position:Int){

        ll_tab.setBackgroundResource(if (position == 0)R.drawable.bg_appointment_time else R.drawable.bg_appointment_teacher)
        tab_time.isEnabled = (position != 0 )
        tab_teacher.isEnabled = (position != 1)

        view_pager.currentItem = position

    }

    override fun onClick(v: View?) {
        when(v!!.id){
            R.id.tab_time->
                setCurrentTab(0)
            R.id.tab_teacher->
                setCurrentTab(1)
        }
    }

}
