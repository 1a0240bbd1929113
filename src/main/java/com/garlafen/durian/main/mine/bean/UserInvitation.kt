/*
 * One invitation row built by Gson from the annotated keys; Gson bypasses the constructor, so a
 * missing key leaves null in the non-null strings.
 */
package com.garlafen.durian.main.mine.bean

import com.google.gson.annotations.SerializedName

data class UserInvitation(
    @SerializedName("id")
    val id: Int,
    @SerializedName("inviteeId")
    val inviteeId: Int,
    @SerializedName("nickName")
    val nickName: String,
    @SerializedName("avatarUrl")
    val avatarUrl: String,
    @SerializedName("time")
    val time: String
)
