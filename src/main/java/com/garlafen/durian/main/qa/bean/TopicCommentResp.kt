/*
 * Gson builds this immutable value from a comment list and total count.
 */
package com.garlafen.durian.main.qa.bean

import com.google.gson.annotations.SerializedName

data class TopicCommentResp(@SerializedName("comments") val comments: List<Comment>,
                            @SerializedName("totalCommentNumber") val totalCommentNumber: Int)
