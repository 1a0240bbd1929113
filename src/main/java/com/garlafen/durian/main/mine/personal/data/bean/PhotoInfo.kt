/*
 * Photo entry read by Gson. Every field is nullable, so missing JSON keys become null.
 */
package com.garlafen.durian.main.mine.personal.data.bean

import com.google.gson.annotations.SerializedName

data class PhotoInfo(
    @SerializedName("imageId")
    var imageId: Int?,
    @SerializedName("imageName")
    var imageName: String?,
    @SerializedName("imageUrl")
    var imageUrl: String?,
    @SerializedName("action")
    var action: Int?
)
