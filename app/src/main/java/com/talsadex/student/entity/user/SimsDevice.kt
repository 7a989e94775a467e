/*
 * Carries one JSON record read through Gson and lets Android pass it between components as a
 * Parcelable. writeToParcel flattens the sixteen properties in declaration order, and the Parcel
 * constructor, reached through CREATOR.createFromParcel, reads them back in that same order, so
 * the two lists must change together.
 */
package com.talsadex.student.entity.user

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class SimsDevice(
    @SerializedName("createBy")
    val createBy: String?,
    @SerializedName("createTime")
    val createTime: String?,
    @SerializedName("delFlag")
    val delFlag: String?,
    @SerializedName("deviceInfo")
    val deviceInfo: String?,
    @SerializedName("deviceName")
    val deviceName: String?,
    @SerializedName("deviceOnline")
    val deviceOnline: String?,
    @SerializedName("deviceSimsId")
    val deviceSimsId: String?,
    @SerializedName("deviceSimsPassword")
    val deviceSimsPassword: String?,
    @SerializedName("deviceToken")
    val deviceToken: String?,
    @SerializedName("deviceType")
    val deviceType: String?,
    @SerializedName("id")
    val id: String?,
    @SerializedName("masterId")
    val masterId: String?,
    @SerializedName("masterRole")
    val masterRole: String?,
    @SerializedName("revision")
    val revision: Long?,
    @SerializedName("updateBy")
    val updateBy: String?,
    @SerializedName("updateTime")
    val updateTime: String?
) : Parcelable {
    /**
     * A Parcel has no keys, so each read must match the write at the same position in
     * writeToParcel; swapping two String reads would put values in the wrong properties without
     * any error.
     */
    constructor(parcel: Parcel) : this(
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
        parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(createBy)
        parcel.writeString(createTime)
        parcel.writeString(delFlag)
        parcel.writeString(deviceInfo)
        parcel.writeString(deviceName)
        parcel.writeString(deviceOnline)
        parcel.writeString(deviceSimsId)
        parcel.writeString(deviceSimsPassword)
        parcel.writeString(deviceToken)
        parcel.writeString(deviceType)
        parcel.writeString(id)
        parcel.writeString(masterId)
        parcel.writeString(masterRole)
        // revision is a nullable Long, so writeValue is used instead of writeLong because it
        // writes a type tag that can also carry null; the constructor reads it back with readValue
        // and as? Long.
        parcel.writeValue(revision)
        parcel.writeString(updateBy)
        parcel.writeString(updateTime)
    }

    /**
     * Returns 0 because no property holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SimsDevice> {
        override fun createFromParcel(parcel: Parcel): SimsDevice {
            return SimsDevice(parcel)
        }

        /**
         * Builds an array of nulls of the requested size for Parcel to fill.
         */
        override fun newArray(size: Int): Array<SimsDevice?> {
            return arrayOfNulls(size)
        }
    }
}
