package com.garlafen.durian.main.love.bean

import com.google.gson.annotations.SerializedName

/**
 * The candidate that speed/dating/match returns.
 */
data class PairedResult(
    @SerializedName("id") val id: Int,
    @SerializedName("avatarUrl") val avatarUrl: String,
    @SerializedName("displayPhoto") val displayPhoto: String,
    @SerializedName("nickName") val nickName: String,
    @SerializedName("curCity") val curCity: String,
    @SerializedName("age") val age: Int,
    @SerializedName("height") val height: String,
    @SerializedName("weight") val weight: String,
    @SerializedName("subEducation") val subEducation: String,
    @SerializedName("minAnnualIncome") val minAnnualIncome: String,
    @SerializedName("maxAnnualIncome") val maxAnnualIncome: String
)
