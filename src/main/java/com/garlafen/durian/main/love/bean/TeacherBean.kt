package com.garlafen.durian.main.love.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * An emotional teacher (情感老师).
 */
data class TeacherBean(
    @SerializedName("userId") val userId: Int,
    @SerializedName("userName") val userName: String,
    @SerializedName("remark") val remark: String?,
    @SerializedName("avatar") val avatar: String?
) : Serializable
