/*
 * Gson target for an invitation description response, holding the inviter's profile fields, reward
 * counters and a list of Reward entries from one JSON object.
 */
package com.garlafen.durian.main.mine.bean

import com.google.gson.annotations.SerializedName

data class InviteDesResp(
    @SerializedName("avatarUrl") val avatarUrl: String,
    @SerializedName("freeCouponCount") val freeCouponCount: Int,
    @SerializedName("helpCount") val helpCount: Int,
    @SerializedName("nickName") val nickName: String,
    @SerializedName("redAmount") val redAmount: String,
    @SerializedName("rewards") val rewards: List<Reward>,
    @SerializedName("ticketCount") val ticketCount: Int,
    @SerializedName("userId") val userId: Int
)
