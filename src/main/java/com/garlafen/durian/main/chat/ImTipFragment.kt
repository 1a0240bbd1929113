/*
 * Fills its container with a fixed not-logged-in message and a login button. FragmentChat places
 * it in the chat list area whenever the IM or app login is missing.
 */
package com.garlafen.durian.main.chat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.garlafen.durian.R
import com.garlafen.durian.base.BaseFragment
import com.garlafen.durian.login.LoginActivity

class ImTipFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_im_tip, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tip).text = "当前未登录"
        requireView().findViewById<Button>(R.id.login).setOnClickListener {
            // context is null once the fragment is detached, so a late click does nothing.
            context?.let {
                LoginActivity.starter(it)
            }
        }

    }
}
