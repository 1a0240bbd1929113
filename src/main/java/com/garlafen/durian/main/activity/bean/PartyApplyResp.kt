/*
 * Carries an activity sign-up result that Gson fills from the JSON keys named in each
 * SerializedName annotation.
 */
package com.garlafen.durian.main.activity.bean

import com.google.gson.annotations.SerializedName

/**
 *
 * @param  actId 活动id
 */
data class PartyApplyResp(
    @SerializedName("actId")
    val actId: Int,
    @SerializedName("actSignId")
    val actSignId: Int,
    @SerializedName("channel")
    val channel: String,
    @SerializedName("status")
    val status: Int,
    @SerializedName("userId")
    val userId: Int
) {
    /**
     * Like the generated form but quotes channel, e.g. channel='app'.
     */
    override fun toString(): String {
        return "PartyApplyResp(actId=$actId, actSignId=$actSignId, channel='$channel', status=$status, userId=$userId)"
    }
}
