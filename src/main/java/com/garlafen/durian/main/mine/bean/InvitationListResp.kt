/*
 * Gson-mapped invitation list response: a total count plus the invited users' entries.
 */
package com.garlafen.durian.main.mine.bean

import com.google.gson.annotations.SerializedName

data class InvitationListResp(
    @SerializedName("invitationCount") val invitationCount: Int,
    @SerializedName("userInvitations") val userInvitations: List<UserInvitation>
)
