/*
 * Gson-mapped invitation poster data: the user's avatar, nickname and id, plus a background image,
 * description text and a QR code value.
 */
package com.garlafen.durian.main.mine.bean

import com.google.gson.annotations.SerializedName

data class InvitePost(
    @SerializedName("avatarUrl")val avatarUrl: String,
    @SerializedName("bgUrl")val bgUrl: String,
    @SerializedName("desc")val desc: String,
    @SerializedName("nickName")val nickName: String,
    @SerializedName("qrCode")val qrCode: String,
    @SerializedName("userId")val userId: Int
)
