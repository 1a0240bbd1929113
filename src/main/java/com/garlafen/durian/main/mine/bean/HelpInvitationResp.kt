/*
 * Gson model pairing an id and invitationCount with a receiveState code and a redPackageAmount
 * held as a string.
 */
package com.garlafen.durian.main.mine.bean

import com.google.gson.annotations.SerializedName

data class HelpInvitationResp(
    @SerializedName("id")
    val id: Int,
    @SerializedName("invitationCount")
    val invitationCount: Int,
    @SerializedName("receiveState")
    val receiveState: Int,
    @SerializedName("redPackageAmount")
    val redPackageAmount: String
)
