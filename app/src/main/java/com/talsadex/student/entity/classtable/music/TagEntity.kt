/*
 * Holds a tag as three nullable strings that Gson fills from JSON keys of the same names. It
 * implements Parcelable so it can be passed in a Parcel between Android components, and the parcel
 * constructor must read fields in the order writeToParcel writes them.
 */
package com.talsadex.student.entity.classtable.music

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * 标签实体
 */
data class TagEntity(
    @SerializedName("id")
    val id: String?,
    @SerializedName("tagName")
    val tagName: String?,
    @SerializedName("tagValue")
    val tagValue: String?
): Parcelable {
    /**
     * Reading in the same order as writeToParcel keeps the values from swapping, and a null
     * written for a field comes back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(tagName)
        parcel.writeString(tagValue)
    }

    override fun describeContents(): Int {
        // Zero, because no field holds a file descriptor.
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TagEntity> {
        override fun createFromParcel(parcel: Parcel): TagEntity {
            return TagEntity(parcel)
        }

        override fun newArray(size: Int): Array<TagEntity?> {
            return arrayOfNulls(size)
        }
    }
}
