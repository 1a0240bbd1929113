/*
 * Gson-mapped user entry in an apply response, where each JSON key matches its property name.
 */
package com.garlafen.durian.main.activity.space.bean

import com.google.gson.annotations.SerializedName

data class SubscribeUser(
    @SerializedName("avatarUrl")
    val avatarUrl: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("nickName")
    val nickName: String,
    @SerializedName("userId")
    val userId: Int
)
