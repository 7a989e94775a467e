/*
 * Carries one music file record between Android components as a Parcelable. The secondary
 * constructor reads the fields back in the same order that writeToParcel writes them. CREATOR
 * gives that constructor to the platform when it rebuilds the object. Every field is nullable, so
 * a missing value comes back as null after the round trip.
 */
package com.talsadex.student.entity.classtable.music

import android.os.Parcel
import android.os.Parcelable

data class MusicItemEntity(
    val fileName: String?,
    val fileSize: String?,
    val fileType: String?,
    val hash: String?,
    val id: String?,
    val opernId: String?,
    val sortNo: Int?,
    val source: String?,
    val vedioUrl: String?,
    val webUrl: String?
) : Parcelable {
    /**
     * The reads must match writeToParcel field by field: swapping any two reads shifts every later
     * value into the wrong property.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fileName)
        parcel.writeString(fileSize)
        parcel.writeString(fileType)
        parcel.writeString(hash)
        parcel.writeString(id)
        parcel.writeString(opernId)
        // writeValue records the value's type, so a null sortNo survives; readValue then returns
        // null, and as? Int keeps it null.
        parcel.writeValue(sortNo)
        parcel.writeString(source)
        parcel.writeString(vedioUrl)
        parcel.writeString(webUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MusicItemEntity> {
        override fun createFromParcel(parcel: Parcel): MusicItemEntity {
            return MusicItemEntity(parcel)
        }

        override fun newArray(size: Int): Array<MusicItemEntity?> {
            return arrayOfNulls(size)
        }
    }
}
