/*
 * Callbacks the invite presenter calls on the main thread, one for each parsed response type it
 * fetches.
 */
package com.garlafen.durian.main.mine.invite

import com.garlafen.durian.base.MvpView
import com.garlafen.durian.main.mine.bean.HelpInvitationResp
import com.garlafen.durian.main.mine.bean.InvitationListResp
import com.garlafen.durian.main.mine.bean.InviteDesResp
import com.garlafen.durian.main.mine.bean.InvitePost

interface InviteView : MvpView {
    fun updateMyInviteDes(t: InviteDesResp)

    fun updateInviteList(t: InvitationListResp)

    fun updateHelpInvite(t: HelpInvitationResp)

    fun showInvitePost(t: InvitePost)
}
