/*
 * Hosts the entry flow for one activity id: starter puts the id into the launching intent, and
 * afterView reads it back and either closes the screen or adds an ApplyFragment for that id into
 * the container.
 */
package com.garlafen.durian.main.activity.qa

import android.content.Context
import android.content.Intent

import androidx.appcompat.widget.Toolbar

import cn.brimetec.chat.kit.R

import com.garlafen.durian.base.MultiFragmentActivity
import com.garlafen.durian.main.activity.qa.apply.ApplyFragment

class QaPayActivity : MultiFragmentActivity(){
    private val TAG = "QaActivity"

    override fun getFragmentContain(): Int {
        return R.id.container
    }

    override fun getContentView(): Int {
        return com.garlafen.durian.R.layout.activity_qa_pay
    }

    override fun afterView() {
        setLightMode()
        findViewById<Toolbar>(com.garlafen.durian.R.id.toolbar).setNavigationIcon(com.garlafen.durian.R.drawable.arrow_gray)
        // The extra defaults to -1, so a launch without ACT_ID takes the negative branch and
        // finishes, while an intent carrying 5 adds ApplyFragment for 5.
        val actId = intent?.getIntExtra(ACT_ID, -1)
        when {
            actId==null -> { }
            actId < 0 -> {
                finish()
            }
            else -> {
                addFragment(ApplyFragment.newInstance(actId))
            }
        }
    }

    companion object {
        val ACT_ID = "ACT_ID"
        fun starter(context: Context, actId:Int){
            val intent = Intent(context,QaPayActivity::class.java)
            intent.putExtra(ACT_ID,actId)
            context.startActivity(intent)
        }
    }
}
