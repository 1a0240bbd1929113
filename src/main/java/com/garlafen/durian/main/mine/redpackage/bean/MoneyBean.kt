/*
 * Gson model of one withdrawal amount option, filled from the JSON keys named in each annotation.
 */
package com.garlafen.durian.main.mine.redpackage.bean

import com.google.gson.annotations.SerializedName

data class MoneyBean(
        @SerializedName("amount")
        val amount: String,
        @SerializedName("cid")
        val cid: Int,
        @SerializedName("delFlag")
        val delFlag: Int,
        @SerializedName("sort")
        val sort: Int
)
