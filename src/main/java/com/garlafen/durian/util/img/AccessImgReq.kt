/*
 * Gson request body that holds the requested files, each an AccessImgReqItem, under "files".
 */
package com.garlafen.durian.util.img

import com.google.gson.annotations.SerializedName

data class AccessImgReq(
    @SerializedName("files")
    val files: List<AccessImgReqItem>
)
