/*
 * ViewPager adapter that adds tab labels; title needs an entry for every position, matched by
 * index to fragments.
 */
package com.garlafen.durian.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.garlafen.durian.main.ViewPagerAdapter

class TabPageAdapter(val title: List<String>, manager: FragmentManager, fragments: List<Fragment>) :
    ViewPagerAdapter(manager, fragments) {

    override fun getPageTitle(position: Int): CharSequence? {
        return title[position]
    }
}
