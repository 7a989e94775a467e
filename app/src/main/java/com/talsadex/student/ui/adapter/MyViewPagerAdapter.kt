/*
 * FragmentPagerAdapter over a fixed fragment list in which only the shown page reaches RESUMED.
 * count sets the number of pages, so it must not exceed fragments.size or getItem throws.
 */
package com.talsadex.student.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * ViewPager 的页面：count 个 fragment，只有当前页 resume
 */
class MyViewPagerAdapter(fm: FragmentManager, private val count: Int, private val fragments: List<Fragment>) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = count

    override fun getItem(position: Int): Fragment = fragments[position]
}
