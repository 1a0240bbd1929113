/*
 * A reward record Gson fills from the annotated keys, where the state, type and way codes stay raw
 * ints.
 */
package com.garlafen.durian.main.mine.bean

import com.google.gson.annotations.SerializedName

/**
 * rewardCount is a string and must be parsed before any arithmetic.
 */
data class Reward(
    @SerializedName("id")
    val id: Int,
    @SerializedName("inviterCount")
    val inviterCount: Int,
    @SerializedName("inviterId")
    val inviterId: Int,
    @SerializedName("inviterWay")
    val inviterWay: Int,
    @SerializedName("logoUrl")
    val logoUrl: String,
    @SerializedName("receiveState")
    val receiveState: Int,
    @SerializedName("rewardCount")
    val rewardCount: String,
    @SerializedName("rewardType")
    val rewardType: Int
)
