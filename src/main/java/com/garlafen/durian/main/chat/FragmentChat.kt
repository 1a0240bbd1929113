/*
 * Runs the chat tab, whose chatList area holds either a conversation list or a login tip.
 * onViewCreated puts up the tip when there is no IM login, and onResume calls loadChat once IM is
 * logged in and no list is shown. loadChat subscribes to the service and connection status view
 * models. A true service status puts in the list once, and certain connection statuses drop the IM
 * session and put the tip back. The shared isInitialized flag records whether the list is in
 * place, and every path that shows the tip clears it.
 */
package com.garlafen.durian.main.chat

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import cn.brimetec.chat.kit.IMConnectionStatusViewModel
import cn.brimetec.chat.kit.IMServiceStatusViewModel
import cn.brimetec.chat.kit.conversationlist.ConversationListFragment
import cn.wildfirechat.client.ConnectionStatus
import cn.wildfirechat.remote.ChatManager
import com.garlafen.durian.R
import com.garlafen.durian.TokenHelper
import com.garlafen.durian.base.BaseFragment
import com.garlafen.durian.chat.ChatHelper

class FragmentChat : BaseFragment() {

    /**
     * True only while the ConversationListFragment occupies chatList; it stops repeated ready
     * statuses and resumes from rebuilding the list.
     */
    private var isInitialized = false
    private val TAG = "FragmentChat"

    private val imStatusLiveDataObserver = object : Observer<Boolean> {
        override fun onChanged(status: Boolean?) {
            Log.d(TAG, "null() called with: status = [" + status + "]");
            // Null and false statuses are ignored, and a true status only acts while no list is in
            // place, so a second true emission leaves the current list alone.
            if (status != null && status && !isInitialized) {
                // replace discards whatever occupied chatList, whether the tip or an earlier list,
                // so only one child is ever shown there.
                childFragmentManager.beginTransaction()
                    .replace(
                        R.id.chatList,
                        ConversationListFragment(),
                        "ChatList"
                    )
                    .commit()
                isInitialized = true
            }
        }
    }

    /**
     * One connection observer instance too, so repeated loads do not stack observers.
     */
    private val connectionStatusObserver = object : Observer<Int> {
        override fun onChanged(status: Int?) {
            Log.d(TAG, "loadChat() called with: status = [" + status + "]");
            // These three connection statuses end the IM session, drop the stored IM credentials
            // and fall back to the login tip. The reset flag
            // allows the list to be rebuilt once the service reports ready again.
            if (status == ConnectionStatus.ConnectionStatusTokenIncorrect || status == -6 || status == -3) {
                ChatManager.Instance().disconnect(true, false)
                ChatHelper.exitIM()
                Log.i(TAG, "loadChat: 需要重新登录")
                childFragmentManager.beginTransaction()
                    .replace(
                        R.id.chatList,
                        ImTipFragment(),
                        "ImTipShow"
                    )
                    .commit()
                isInitialized = false
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_chat, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With an IM login nothing is placed here; the list arrives later from onResume through
        // loadChat.
        if (!ChatHelper.isLoginIm()) {
            Log.i(TAG, "onViewCreated:1111 ")
            childFragmentManager.beginTransaction().replace(
                R.id.chatList,
                ImTipFragment(),
                "ImTipShow"
            ).commit()
        } else {
            Log.i(TAG, "onViewCreated: 2222")
        }
    }

    override fun onResume() {
        super.onResume()
        // Skipped once the list is built, so ordinary resumes add no further subscriptions.
        if (ChatHelper.isLoginIm() && !isInitialized) {
            Log.i(TAG, "onResume: 展示聊天记录")
            loadChat(this)
        }
        // Checked on its own, apart from the IM state, so a needed app login swaps out even a
        // built list. Clearing the flag lets the next resume after logging in call loadChat again.
        if (TokenHelper.needLogin()) {
            Log.i(TAG, "onResume: 需要重新登录")
            childFragmentManager.beginTransaction()
                .replace(
                    R.id.chatList,
                    ImTipFragment(),
                    "ImTipShow"
                )
                .commit()
            isInitialized = false
        }

    }

    /**
     * The fragment is both the ViewModel scope and the lifecycle owner, so both view models are
     * the same instances on every call. Delivery stops while the fragment is not started.
     */
    private fun loadChat(fragment: Fragment) {
        Log.d(TAG, "loadChat() called with: fragment = [" + fragment + "]");
        val imServiceStatusViewModel =
            ViewModelProviders.of(fragment)
                .get(IMServiceStatusViewModel::class.java)
        // Observed afresh, so a login after a logout gets the ready status again and the list returns.
        imServiceStatusViewModel.imServiceStatusLiveData().removeObserver(imStatusLiveDataObserver)
        imServiceStatusViewModel.imServiceStatusLiveData().observe(fragment, imStatusLiveDataObserver)

        val imConnectionStatusViewModel =
            ViewModelProviders.of(fragment)
                .get(IMConnectionStatusViewModel::class.java)
        // The connection observer is not removed first, unlike the service observer above.
        imConnectionStatusViewModel.connectionStatusLiveData()
            .observe(fragment, connectionStatusObserver)
    }
}
