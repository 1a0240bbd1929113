package com.garlafen.durian.main.activity.qa.bean

import com.google.gson.annotations.SerializedName

/**
 * 钱包信息
 */
data class WalletResp(
        @SerializedName("balance")
        val balance: String,
        @SerializedName("cashLimit")
        val cashLimit: String,
        @SerializedName("id")
        val id: Int,
        @SerializedName("totalIncome")
        val totalIncome: String,
        @SerializedName("totalOutcome")
        val totalOutcome: String,
        @SerializedName("availableCount")
        val availableCount: Int,
        @SerializedName("incomeCount")
        val incomeCount: Int,
        @SerializedName("outcomeCount")
        val outcomeCount: Int,
        @SerializedName("walletId")
        val walletId: Int
)
