package com.garlafen.durian.main.love.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 相亲人基本信息
 */
data class PairUserBaseBean(
    @SerializedName("active")
    val active: Boolean,
    @SerializedName("age")
    val age: Int,
    @SerializedName("avatarUrl")
    val avatarUrl: String,
    @SerializedName("curArea")
    val curArea: String,
    @SerializedName("curCity")
    val curCity: String,
    @SerializedName("curProvince")
    val curProvince: String,
    @SerializedName("education")
    val education: String,
    @SerializedName("gender")
    val gender: Int,
    @SerializedName("height")
    val height: String,
    @SerializedName("imagePhotos")
    val imagePhotos: List<ImagePhoto>,
    @SerializedName("maxAnnualIncome")
    val maxAnnualIncome: String,
    @SerializedName("minAnnualIncome")
    val minAnnualIncome: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("nickName")
    val nickName: String,
    @SerializedName("speedDatingId")
    val speedDatingId: Int,
    @SerializedName("speedDatingState")
    val speedDatingState: Int,
    @SerializedName("speedDatingStateDesc")
    val speedDatingStateDesc: String,
    @SerializedName("speedDatingTime")
    val speedDatingTime: String,
    @SerializedName("subEducation")
    val subEducation: String,
    @SerializedName("trackUser")
    val trackUser: TeacherBean,
    @SerializedName("userId")
    val userId: Int,
    @SerializedName("weight")
    val weight: String
) : Serializable
