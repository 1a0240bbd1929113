/*
 * Gson-mapped reply entry holding a list of key strings and its reply text.
 */
package com.garlafen.durian.main.love.bean

import com.google.gson.annotations.SerializedName

data class LoveHotRespItem(@SerializedName("keys") val keys: List<String>,
                           @SerializedName("replayContent") val replayContent: String)
