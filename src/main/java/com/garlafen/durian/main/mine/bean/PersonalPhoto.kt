/*
 * Photo entry with an id and a nullable URL, parsed by Gson and made Parcelable; the Parcel
 * constructor and writeToParcel must use the same field order.
 */
package com.garlafen.durian.main.mine.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class PersonalPhoto(@SerializedName("id") val id: Int, @SerializedName("url") val url: String?) :
    Parcelable {
    /**
     * Reads the int before the string, mirroring writeToParcel; a null url comes back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PersonalPhoto> {
        override fun createFromParcel(parcel: Parcel): PersonalPhoto {
            return PersonalPhoto(parcel)
        }

        override fun newArray(size: Int): Array<PersonalPhoto?> {
            return arrayOfNulls(size)
        }
    }
}
