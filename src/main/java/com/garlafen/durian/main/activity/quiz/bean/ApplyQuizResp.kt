/*
 * Gson-mapped result of applying for a quiz, carrying the activity and sign-up ids, the chosen
 * option, the user, and integer draw and payment states.
 */
package com.garlafen.durian.main.activity.quiz.bean

import com.google.gson.annotations.SerializedName

data class ApplyQuizResp(
    @SerializedName("actId")
    val actId: Int,
    @SerializedName("actSignId")
    val actSignId: Int,
    @SerializedName("drawnState")
    val drawnState: Int, //中奖状态
    @SerializedName("optionId")
    val optionId: Int,
    @SerializedName("payMode")
    val payMode: Int, // 支付方式
    @SerializedName("payState")
    val payState: Int, // 支付状态
    @SerializedName("userId")
    val userId: Int
)
