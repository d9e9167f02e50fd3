/*
 * Builds ViewPager2 pages from a list of tabs: the page count follows the list, and each page is a
 * new instance of the tab's fragment class that carries that tab's arguments.
 */
package com.example.associations.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.example.associations.model.TabInfo

/**
 * One page per tab, made from the tab's fragment class and arguments.
 */
class ViewPagerAdapter(
    activity: FragmentActivity,
    private val tabList: List<TabInfo>
) : FragmentStateAdapter(activity) {

    override fun getItemCount(): Int = tabList.size

    override fun createFragment(position: Int): Fragment {
        val tabInfo = tabList[position]
        // The fragment class needs a public no-argument constructor. A failure during reflection
        // is thrown to the caller and not caught here.
        return tabInfo.fragmentClass.getDeclaredConstructor().newInstance().apply {
            arguments = tabInfo.arguments
        }
    }
}
