/*
 * Hosts the speed-match flow in one container, starting it on StartFragment. The base class
 * supplies the container id and layout through the two overrides, and afterView sets light mode, a
 * gray back arrow on the toolbar and the first fragment.
 */
package com.garlafen.durian.main.love.speed

import android.content.Context
import android.content.Intent

import androidx.appcompat.widget.Toolbar

import cn.brimetec.chat.kit.R

import com.garlafen.durian.base.MultiFragmentActivity

class SpeedActivity:MultiFragmentActivity() {
    override fun getFragmentContain(): Int
        = R.id.container
    override fun getContentView(): Int  = com.garlafen.durian.R.layout.activity_speed

    override fun afterView() {
        setLightMode();
        findViewById<Toolbar>(com.garlafen.durian.R.id.toolbar).setNavigationIcon(com.garlafen.durian.R.drawable.arrow_gray)
        // StartFragment is added as the first screen, so every launch opens on the tips page.
        addFragment(StartFragment())
    }

    companion object{
        fun starter(context :Context){
            // No extras are set, so every launch starts the flow in the same state.
            val intent = Intent(context,SpeedActivity::class.java)
            context.startActivity(intent)
        }
    }
}
