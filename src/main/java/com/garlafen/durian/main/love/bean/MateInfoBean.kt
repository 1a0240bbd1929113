/*
 * Holds one set of mate preferences as Gson maps them from JSON: current area, city and province,
 * education and sub-education, a free-text description, and paired upper and lower fields for age,
 * height, weight and annual income. Every field except userId is var, so the bean can be edited in
 * place before it is sent back. Only the two age fields are Int; the other bounds are strings, and
 * the lower ones use the JSON keys mixAge, mixHeight and mixWeight beside minAnnualIncome.
 */
package com.garlafen.durian.main.love.bean

import com.google.gson.annotations.SerializedName

// 伴侣信息的bean。
data class MateInfoBean(@SerializedName("curArea") var curArea: String,
                        @SerializedName("curCity") var curCity: String, // 城市
                        @SerializedName("curProvince") var curProvince: String, // 省
                        @SerializedName("education") var education: String,  // 学历
                        @SerializedName("id") var id: Int,
                        @SerializedName("maxAge") var maxAge: Int,
                        @SerializedName("maxAnnualIncome") var maxAnnualIncome: String,
                        @SerializedName("maxHeight") var maxHeight: String,
                        @SerializedName("maxWeight") var maxWeight: String,
                        @SerializedName("minAnnualIncome") var minAnnualIncome: String,
                        @SerializedName("mixAge") var mixAge: Int,
                        @SerializedName("mixHeight") var mixHeight: String,
                        @SerializedName("mixWeight") var mixWeight: String,
                        @SerializedName("otherDesc") var otherDesc: String,
                        @SerializedName("subEducation") var subEducation: String,
                        @SerializedName("userId") val userId: Int) {

    /**
     * Replaces the data class's generated toString, keeping the constructor's field order but
     * wrapping string values in single quotes and leaving numbers bare; any added or renamed field
     * must be written into this string by hand.
     */
    override fun toString(): String {
        return "MateInfoBean(curArea='$curArea', curCity='$curCity', curProvince='$curProvince', " +
                "education='$education', id=$id, maxAge=$maxAge, maxAnnualIncome='$maxAnnualIncome', " +
                "maxHeight='$maxHeight', maxWeight='$maxWeight', minAnnualIncome='$minAnnualIncome', " +
                "mixAge=$mixAge, mixHeight='$mixHeight', mixWeight='$mixWeight', otherDesc='$otherDesc', " +
                "subEducation='$subEducation', userId=$userId)"
    }
}
