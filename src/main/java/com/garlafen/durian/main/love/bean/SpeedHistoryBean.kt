/*
 * Holds one Gson-parsed history entry that pairs a "from" user's and a "to" user's profile fields
 * with the entry's own id, payState, seeState and speedDatingTime.
 */
package com.garlafen.durian.main.love.bean

import com.google.gson.annotations.SerializedName

data class SpeedHistoryBean(
    @SerializedName("fromUserAge")
    val fromUserAge: Int,
    @SerializedName("fromUserAvatarUrl")
    val fromUserAvatarUrl: String,
    @SerializedName("fromUserCurArea")
    val fromUserCurArea: String,
    @SerializedName("fromUserCurCity")
    val fromUserCurCity: String,
    @SerializedName("fromUserCurProvince")
    val fromUserCurProvince: String,
    @SerializedName("fromUserEducation")
    val fromUserEducation: String,
    @SerializedName("fromUserGender")
    val fromUserGender: Int,
    @SerializedName("fromUserId")
    val fromUserId: Int,
    @SerializedName("fromUserMaxAnnualIncome")
    val fromUserMaxAnnualIncome: String,
    @SerializedName("fromUserMinAnnualIncome")
    val fromUserMinAnnualIncome: String,
    @SerializedName("fromUserName")
    val fromUserName: String,
    @SerializedName("fromUserNickName")
    val fromUserNickName: String,
    @SerializedName("fromUserSubEducation")
    val fromUserSubEducation: String,
    @SerializedName("id")
    val id: Int,
    @SerializedName("payState")
    val payState: Int,
    @SerializedName("seeState")
    var seeState: Int,
    @SerializedName("speedDatingTime")
    val speedDatingTime: String,
    @SerializedName("toUserAge")
    val toUserAge: Int,
    @SerializedName("toUserAvatarUrl")
    val toUserAvatarUrl: String,
    @SerializedName("toUserCurArea")
    val toUserCurArea: String,
    @SerializedName("toUserCurCity")
    val toUserCurCity: String,
    @SerializedName("toUserCurProvince")
    val toUserCurProvince: String,
    @SerializedName("toUserEducation")
    val toUserEducation: String,
    @SerializedName("toUserGender")
    val toUserGender: Int,
    @SerializedName("toUserId")
    val toUserId: Int,
    @SerializedName("toUserMaxAnnualIncome")
    val toUserMaxAnnualIncome: String,
    @SerializedName("toUserMinAnnualIncome")
    val toUserMinAnnualIncome: String,
    @SerializedName("toUserName")
    val toUserName: String,
    @SerializedName("toUserNickName")
    val toUserNickName: String,
    @SerializedName("toUserSubEducation")
    val toUserSubEducation: String
)
