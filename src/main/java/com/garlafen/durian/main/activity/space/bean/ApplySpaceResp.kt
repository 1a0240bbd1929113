/*
 * Gson-mapped payload of a successful apply. Only subscribeUsers is read by the screen.
 */
package com.garlafen.durian.main.activity.space.bean

import com.google.gson.annotations.SerializedName

data class ApplySpaceResp(
    @SerializedName("id")
    val id: Int,
    @SerializedName("state")
    val state: Int,
    @SerializedName("subscribeUsers")
    val subscribeUsers: List<SubscribeUser>
)
