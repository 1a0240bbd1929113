/*
 * Holds the profile response for the "mine" module. Gson fills each field from the JSON key named
 * in its annotation, and the class flattens itself into an Android Parcel and rebuilds itself from
 * one so it can be passed between components. writeToParcel emits the 31 fields one after another
 * in constructor order, and the secondary constructor reads them back in that same order. CREATOR
 * is the hook the platform uses to reach that constructor. To add or remove a field, change the
 * write and the read at the same position.
 */
package com.garlafen.durian.main.mine.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * 我的模块 Response 数据
 */
data class PersonalResp(
    /**
     * 学历
     */
    @SerializedName("education")
    var education: String?,
    /**
     * 性别
     */
    @SerializedName("gender")
    var gender: Int,
    /**
     * 二级学历
     */
    @SerializedName("subEducation")
    var subEducation: String?,
    /**
     * 身份信息
     */
    @SerializedName("idCard")
    var idCard: String?,
    /**
     * 职业
     */
    @SerializedName("jobNature")
    var jobNature: String?,
    /**
     * 是否购房
     */
    @SerializedName("purchaseHouse")
    var purchaseHouse: String?,
    /**
     * 车牌归属地
     */
    @SerializedName("licensePlateAddress")
    var licensePlateAddress: String?,
    /**
     * 联系电话
     */
    @SerializedName("contactNumber")
    var contactNumber: String?,
    /**
     * 户藉地 - 市/州
     */
    @SerializedName("originCity")
    var originCity: String?,
    /**
     * 工作公司
     */
    @SerializedName("company")
    var company: String?,
    /**
     * 个人写真
     */
    @SerializedName("imagePhotos")
    var imagePhotos: List<PersonalPhoto>,
    /**
     * 现居住地 - 市/州
     */
    @SerializedName("curCity")
    var curCity: String?,
    /**
     * 户藉地 - 省
     */
    @SerializedName("originProvince")
    var originProvince: String?,
    /**
     * 身高
     */
    @SerializedName("height")
    var height: String?,
    /**
     * 个人头像
     */
    @SerializedName("avatarUrl")
    var avatarUrl: String?,
    /**
     * 昵称
     */
    @SerializedName("nickName")
    var nickName: String?,
    /**
     * 现居住地 - 省
     */
    @SerializedName("curProvince")
    var curProvince: String?,
    /**
     * 体重
     */
    @SerializedName("weight")
    var weight: String?,
    /**
     * 用户id
     */
    @SerializedName("userId")
    var userId: String?,
    /**
     * IM user id
     */
    @SerializedName("imUserId")
    var imUserId: String?,
    /**
     * 是否有车
     */
    @SerializedName("haveCar")
    var haveCar: String?,
    /**
     * 现居住地 - 区/县
     */
    @SerializedName("curArea")
    var curArea: String?,
    /**
     * 用户名称
     */
    @SerializedName("name")
    var name: String?,
    /**
     * 户藉地 - 区/县
     */
    @SerializedName("originArea")
    var originArea: String?,
    /**
     * 年收入最大值
     */
    @SerializedName("maxAnnualIncome")
    var maxAnnualIncome: String?,
    /**
     * 工作
     */
    @SerializedName("job")
    var job: String?,
    /**
     * 年收入最小值
     */
    @SerializedName("minAnnualIncome")
    var minAnnualIncome: String?,
    /**
     * 年龄
     */
    @SerializedName("age")
    var age: Int,
    /**
     * 婚姻状况
     */
    @SerializedName("maritalStatus")
    var maritalStatus: String?,
    /**
     * 住房地址
     */
    @SerializedName("houseAddress")
    var houseAddress: String?,
    /**
     * 兴趣
     */
    @SerializedName("hobby")
    var hobby: String?
) : Parcelable {

    // Parcel values carry no field names, so this read order must mirror writeToParcel exactly.
    // gender is the second value and age the 28th, read as Int; the rest are nullable strings. A
    // single misplaced read shifts every later field.
    constructor(parcel: android.os.Parcel) : this(
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.createTypedArrayList(PersonalPhoto.CREATOR)!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    // Each String goes through writeString, which also accepts null, so the nullable fields need
    // no extra presence flag. The writes must stay in step, slot by slot, with the reads in the
    // Parcel constructor.
    override fun writeToParcel(parcel: android.os.Parcel, flags: Int) {
        parcel.writeString(education)
        // gender is a non-null Int, so it is written raw with writeInt and read back with readInt
        // in the second slot.
        parcel.writeInt(gender)
        parcel.writeString(subEducation)
        parcel.writeString(idCard)
        parcel.writeString(jobNature)
        parcel.writeString(purchaseHouse)
        parcel.writeString(licensePlateAddress)
        parcel.writeString(contactNumber)
        parcel.writeString(originCity)
        parcel.writeString(company)
        // writeTypedList writes the element count and then each PersonalPhoto through that class's
        // own parcel logic. The reader rebuilds the list with
        // createTypedArrayList(PersonalPhoto.CREATOR), so an empty list comes back as an empty
        // list. PersonalPhoto has to keep its own write and read order consistent for the
        // remaining fields here to line up.
        parcel.writeTypedList(imagePhotos)
        parcel.writeString(curCity)
        parcel.writeString(originProvince)
        parcel.writeString(height)
        parcel.writeString(avatarUrl)
        parcel.writeString(nickName)
        parcel.writeString(curProvince)
        parcel.writeString(weight)
        parcel.writeString(userId)
        parcel.writeString(imUserId)
        parcel.writeString(haveCar)
        parcel.writeString(curArea)
        parcel.writeString(name)
        parcel.writeString(originArea)
        parcel.writeString(maxAnnualIncome)
        parcel.writeString(job)
        parcel.writeString(minAnnualIncome)
        // Like gender, age is a non-null Int written with writeInt. Its slot must match the
        // readInt placed between minAnnualIncome and maritalStatus in the constructor.
        parcel.writeInt(age)
        parcel.writeString(maritalStatus)
        parcel.writeString(houseAddress)
        parcel.writeString(hobby)
    }

    // Zero is the bitmask that reports no special contents, such as file descriptors, in the
    // flattened data.
    override fun describeContents(): Int {
        return 0
    }

    // Replaces the data class's generated toString with a hand-written one. It lists the fields in
    // constructor order, so any new field has to be added to this string as well as to the parcel
    // methods. imagePhotos is rendered by List.toString, which prints each PersonalPhoto's own
    // toString inside brackets.
    override fun toString(): String {
        return "PersonalResp(education=$education, gender=$gender, subEducation=$subEducation" +
                ", idCard=$idCard, jobNature=$jobNature, purchaseHouse=$purchaseHouse" +
                ", licensePlateAddress=$licensePlateAddress, contactNumber=$contactNumber, originCity=$originCity" +
                ", company=$company, imagePhotos=$imagePhotos, curCity=$curCity" +
                ", originProvince=$originProvince, height=$height, avatarUrl=$avatarUrl" +
                ", nickName=$nickName, curProvince=$curProvince, weight=$weight, userId=$userId" +
                ", imUserId=$imUserId,haveCar=$haveCar, curArea=$curArea, name=$name" +
                ", originArea=$originArea, maxAnnualIncome=$maxAnnualIncome, job=$job" +
                ", minAnnualIncome=$minAnnualIncome, age=$age, maritalStatus=$maritalStatus" +
                ", houseAddress=$houseAddress, hobby=$hobby)"
    }

    // Naming the companion CREATOR makes Kotlin expose it as a static CREATOR field on
    // PersonalResp. That is the name Android looks up when it rebuilds a Parcelable from a Parcel.
    companion object CREATOR : Parcelable.Creator<PersonalResp> {
        override fun createFromParcel(parcel: android.os.Parcel): PersonalResp {
            // Hands the parcel straight to the secondary constructor, which consumes the values in
            // the order writeToParcel produced them.
            return PersonalResp(parcel)
        }

        /**
         * Used when a whole array of PersonalResp is unparceled. It returns size null slots that
         * the caller fills afterwards; for example, size 3 gives [null, null, null].
         */
        override fun newArray(size: Int): Array<PersonalResp?> {
            return arrayOfNulls(size)
        }
    }
}
