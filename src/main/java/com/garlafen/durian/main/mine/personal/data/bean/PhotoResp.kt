/*
 * Gson response pairing a user id with that user's photo list.
 */
package com.garlafen.durian.main.mine.personal.data.bean

import com.google.gson.annotations.SerializedName

data class PhotoResp(
    @SerializedName("userId")
    var userId: Int?,
    @SerializedName("photos")
    var photos: List<PhotoInfo>?
)
