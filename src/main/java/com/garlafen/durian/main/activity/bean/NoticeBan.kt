/*
 * Gson-mapped notice with id, title, type and content; only noticeContent is var, so callers can
 * reassign it.
 */
package com.garlafen.durian.main.activity.bean

import com.google.gson.annotations.SerializedName

data class NoticeBan(
    @SerializedName("noticeContent")
    var noticeContent: String,
    @SerializedName("noticeId")
    val noticeId: Int,
    @SerializedName("noticeTitle")
    val noticeTitle: String,
    @SerializedName("noticeType")
    val noticeType: String
) {

}
