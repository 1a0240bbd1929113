/*
 * Gson maps each JSON key in the annotations onto the party event details that the payment screen
 * shows; day, times and fee stay as strings.
 */
package com.garlafen.durian.main.activity.part.bean

import com.google.gson.annotations.SerializedName

data class PartyPayDesResp(
        @SerializedName("actId")
        val actId: Int,
        @SerializedName("day")
        val day: String,
        @SerializedName("endTime")
        val endTime: String,
        @SerializedName("fee")
        val fee: String,
        @SerializedName("place")
        val place: String,
        @SerializedName("remark")
        val remark: String,
        @SerializedName("startTime")
        val startTime: String)
