/*
 * Mutable form holder with one property per field. Text fields are nullable and start as null
 * until filled, except the ID card. Numeric fields start at 0.
 */
package com.garlafen.durian.main.activity.part.bean

/**
 * The party sign-up form, posted as JSON to act/party/sign.
 */
class ApplyPartBean {
    var activityId: Int = 0
    var userId: Int = 0
    var userName: String? = null
    var contactNumber: String? = null
    var gender: String? = null
    var originProvince: String? = null
    var originCity: String? = null
    /**
     * Unlike the other text fields, the ID card starts as an empty string instead of null.
     */
    var idCard: String = ""
    /**
     * Numeric fields start at 0, so an unfilled age stays 0 when the form is sent.
     */
    var age: Int = 0
    var birth: String? = null
    var education: String? = null
    var subEducation: String? = null
    var height: String? = null
    var weight: String? = null
    var minAnnualIncome: String? = null
    var maxAnnualIncome: String? = null
    var hobby: String? = null
    var curProvince: String? = null
    var curCity: String? = null
    var curArea: String? = null
    var maritalStatus: String? = null
    var company: String? = null
    var job: String? = null
    var jobNature: String? = null
    var purchaseHouse: String? = null
    var houseAddress: String? = null
    var haveCar: String? = null
    var licensePlateAddress: String? = null
    /**
     * Partner preferences come as min/max pairs for age, height and weight, all Int and all 0
     * until set, so an untouched range reads as 0 to 0.
     */
    var mateMinAge: Int = 0
    var mateMaxAge: Int = 0
    var mateMinHeight: Int = 0
    var mateMaxHeight: Int = 0
    var mateMinWeight: Int = 0
    var mateMaxWeight: Int = 0
    var mateEducation: String? = null
    var mateSubEducation: String? = null
    var mateOtherDesc: String? = null
    var imageNameUrls: List<String>? = null
    var imageNames: List<String>? = null
}
