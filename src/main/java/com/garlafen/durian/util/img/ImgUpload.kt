package com.garlafen.durian.util.img

import com.google.gson.annotations.SerializedName

/**
 * Temporary STS credentials for uploading to OSS.
 */
data class ImgUpload(
    @SerializedName("accessKeyId") val accessKeyId: String,
    @SerializedName("accessKeySecret") val accessKeySecret: String,
    @SerializedName("securityToken") val securityToken: String,
    @SerializedName("expiration") val expiration: String?
)
