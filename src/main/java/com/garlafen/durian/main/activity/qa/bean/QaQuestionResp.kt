package com.garlafen.durian.main.activity.qa.bean

import com.google.gson.annotations.SerializedName

/**
 * 单个答题内容
 */
data class QaQuestionResp(
        @SerializedName("no")
        val no: Int,
        @SerializedName("options")
        val options: List<String>,
        @SerializedName("title")
        val title: String
)
