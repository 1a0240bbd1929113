/*
 * Screen that hosts the red package pages: after setting a light toolbar with a gray back arrow,
 * it adds RedMainFragment into the container given by getFragmentContain.
 */
package com.garlafen.durian.main.mine.redpackage

import android.content.Context
import android.content.Intent

import androidx.appcompat.widget.Toolbar

import com.garlafen.durian.R
import com.garlafen.durian.base.MultiFragmentActivity
import com.garlafen.durian.main.mine.redpackage.balance.RedMainFragment

class RedPackageActivity: MultiFragmentActivity() {
    companion object {
        fun starter(context: Context) {
            context.startActivity(Intent(context,
                RedPackageActivity::class.java))
        }
    }

    /**
     * Returned to the base class as the id of the view that holds added fragments.
     */
    override fun getFragmentContain(): Int = R.id.redPackage_contain

    override fun getContentView(): Int = R.layout.activity_redpackage

    override fun afterView() {
        setLightMode()
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.arrow_gray)
        addFragment(RedMainFragment())
    }

}
