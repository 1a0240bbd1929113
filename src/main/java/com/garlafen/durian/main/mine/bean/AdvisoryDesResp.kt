/*
 * Gson model of one consultation record's detail; the detail screen shows its time, content, the
 * two yes/no flags, the optional tracker and trackState.
 */
package com.garlafen.durian.main.mine.bean

import com.google.gson.annotations.SerializedName

data class AdvisoryDesResp(
    @SerializedName("counselContent")
    val counselContent: String,
    @SerializedName("counselId")
    val counselId: Int,
    @SerializedName("counselTime")
    val counselTime: String,
    @SerializedName("effective")
    val effective: Boolean,
    @SerializedName("trackState")
    val trackState: Int,//跟踪状态(1:待跟踪,2:已跟踪)
    @SerializedName("trackUser")
    val trackUser: TrackUser?,
    @SerializedName("visit")
    val visit: Boolean
)
