package com.pellenex.synoren.auroramodel.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/** One page per given fragment (the mixer's category tabs). */
class ViewPagerAdapter(activity: FragmentActivity, val fragments: List<Fragment>) :
    FragmentStateAdapter(activity) {
    override fun getItemCount() = fragments.size
    /**
     * Pages follow the order of fragments, which is the index openShortcutCategory relies on.
     */
    override fun createFragment(position: Int) = fragments[position]
}
