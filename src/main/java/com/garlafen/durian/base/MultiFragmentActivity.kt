/*
 * Hosts a stack of BaseFragments in one container. Each added fragment replaces the previous one
 * and is pushed on the back stack under its manage tag, while multiFragmentList mirrors that stack
 * in order. Fragments drive the host through the shared listener, which each one receives when it
 * is added. Back presses go first to the top fragment, and the activity finishes when only one
 * back stack entry is left.
 */
package com.garlafen.durian.base

import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.ActionBar
import androidx.fragment.app.FragmentManager

abstract class MultiFragmentActivity : BaseActivity() {

    /**
     * Kept in push order, so the last item is the top fragment; it must change together with the
     * back stack.
     */
    val multiFragmentList = mutableListOf<BaseFragment>()

    private val TAG = "MultiFragmentActivity"

    val listener: MultiFragmentListener = object : MultiFragmentListener {
        override fun addFragment(current: BaseFragment, next: BaseFragment, closeMe: Boolean) {
            if (closeMe) {
                // Pops the current fragment's entry, and every entry above it, before the next
                // fragment is pushed.
                removeFragment(current)
            }
            addFragment(next)
        }

        override fun fragmentBackPress(isauto: Boolean) {
            // true finishes the activity at once; false runs the normal back handling below.
            if (isauto) {
                finish()
            } else {
                onBackPressed()
            }
        }

        override fun getToolBar(): ActionBar? {
            return supportActionBar
        }

        override fun setTitle(title: CharSequence) {
            this@MultiFragmentActivity.title = title
        }

    }

    abstract fun getFragmentContain(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportFragmentManager.addOnBackStackChangedListener(object : FragmentManager.OnBackStackChangedListener {
            override fun onBackStackChanged() {
                Log.i(TAG, "BackStackChanged: ${supportFragmentManager.backStackEntryCount}")
            }
        })
    }

    fun addFragment(fragment: BaseFragment) {
        multiFragmentList.add(fragment)
        fragment.listener = listener
        supportFragmentManager.beginTransaction()
            .replace(getFragmentContain(), fragment)
            .addToBackStack(fragment.getManageTag())
            .commit()
    }

    fun removeFragment(fragment: BaseFragment) {
        multiFragmentList.remove(fragment)
        supportFragmentManager.popBackStack(fragment.getManageTag(), FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    override fun onBackPressed() {
        // Expects at least one added fragment; an empty list throws here.
        val baseFragment = multiFragmentList[multiFragmentList.size - 1]
        baseFragment.onBackPresses()
        // With one entry left, the activity finishes instead of popping the container empty.
        if (supportFragmentManager.backStackEntryCount == 1) {
            finish()
        } else {
            multiFragmentList.remove(baseFragment)
            super.onBackPressed()
        }
    }

    interface MultiFragmentListener {
        fun setTitle(title: CharSequence)
        fun addFragment(current: BaseFragment, next: BaseFragment, closeMe: Boolean)
        fun fragmentBackPress(isauto: Boolean)
        fun getToolBar(): ActionBar?
    }


}
