/*
 * Gson-mapped pair of folder name and file name that identifies one requested image.
 */
package com.garlafen.durian.util.img

import com.google.gson.annotations.SerializedName

data class AccessImgReqItem(
        @SerializedName("folderName")
        val folderName: String,
        @SerializedName("fileName")
        val fileName:String
)
