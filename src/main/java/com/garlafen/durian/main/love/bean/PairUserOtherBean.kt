/*
 * Describes one other user's profile as an immutable record that Gson fills from JSON, each
 * property bound to the JSON key of the same name. Implementing Serializable lets the whole record
 * pass through Java serialization as one object.
 */
package com.garlafen.durian.main.love.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Gson sets these fields reflectively rather than through this constructor, so a missing or null
 * key leaves a String property null despite its non-null type, and leaves Int and Boolean at 0 and
 * false.
 */
data class PairUserOtherBean(
    @SerializedName("active")
    val active: Boolean,
    @SerializedName("age")
    val age: Int,
    @SerializedName("avatarUrl")
    val avatarUrl: String,
    @SerializedName("company")
    val company: String,
    @SerializedName("contactNumber")
    val contactNumber: String,
    @SerializedName("gender")
    val gender: Int,
    @SerializedName("haveCar")
    val haveCar: String,
    @SerializedName("hobby")
    val hobby: String,
    @SerializedName("houseAddress")
    val houseAddress: String,
    @SerializedName("job")
    val job: String,
    @SerializedName("jobNature")
    val jobNature: String,
    @SerializedName("licensePlateNo")
    val licensePlateNo: String,
    @SerializedName("maritalStatus")
    val maritalStatus: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("nickName")
    val nickName: String,
    @SerializedName("originArea")
    val originArea: String,
    @SerializedName("originCity")
    val originCity: String,
    @SerializedName("originProvince")
    val originProvince: String,
    @SerializedName("purchaseHouse")
    val purchaseHouse: String,
    @SerializedName("speedDatingId")
    val speedDatingId: Int,
    @SerializedName("userId")
    val userId: Int
) : Serializable
