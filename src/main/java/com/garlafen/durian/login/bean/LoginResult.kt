/*
 * Holds the user record returned after login, filled by Gson from JSON keys that match the
 * property names. It implements Java Serializable, so the whole object can be written and read
 * with standard Java serialization. It also replaces the data class's generated toString with its
 * own format.
 */
package com.garlafen.durian.login.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only phone is nullable. All other properties are declared non-null, with numeric and boolean
 * fields typed as Int and Boolean.
 */
data class LoginResult(
    @SerializedName("gender")
    val gender: Int,
    @SerializedName("thirdId")
    val thirdId: String,
    @SerializedName("avatarUrl")
    val avatarUrl: String,
    @SerializedName("nickName")
    val nickName: String,
    @SerializedName("birth")
    val birth: String,
    @SerializedName("token")
    val token: String,
    @SerializedName("vipLevel")
    val vipLevel: String,
    @SerializedName("phone")
    val phone: String?,
    @SerializedName("wxBindPhone")
    val wxBindPhone: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("auditStatus")
    val auditStatus: Int,
    @SerializedName("id")
    val id: Int,
    @SerializedName("thirdType")
    val thirdType: String,
    @SerializedName("register")
    val register: Boolean,
    @SerializedName("needUploadPhotos")
    val needUploadPhotos: Boolean,
    @SerializedName("imUserId")
    val imUserId: String,
    @SerializedName("imToken")
    val imToken: String,
    @SerializedName("age")
    val age: Int
) : Serializable {
    override fun toString(): String {
        // String values are wrapped in single quotes, but phone is left unquoted, so a null prints
        // as null rather than 'null'.
        return "LoginResult(gender=$gender, thirdId='$thirdId', avatarUrl='$avatarUrl', nickName='$nickName', birth='$birth', token='$token', vipLevel='$vipLevel', phone=$phone, wxBindPhone='$wxBindPhone', name='$name', auditStatus=$auditStatus, id=$id, thirdType='$thirdType', register=$register, needUploadPhotos=$needUploadPhotos, imUserId='$imUserId', imToken='$imToken', age=$age)"
    }
}
