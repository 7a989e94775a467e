/*
 * Holds one book tag read from JSON and lets it travel between Android components as a Parcelable
 * by writing and reading its three nullable strings in a fixed order.
 */
package com.talsadex.student.entity.classtable.music

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class SimsBookTag(
    @SerializedName("id")
    val id: String?,
    @SerializedName("tagName")
    val tagName: String?,
    @SerializedName("tagValue")
    val tagValue: String?
) : Parcelable {
    /**
     * Reads back in the same order writeToParcel writes (id, tagName, tagValue); changing the
     * order on only one side puts values into the wrong fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(tagName)
        parcel.writeString(tagValue)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SimsBookTag> {
        override fun createFromParcel(parcel: Parcel): SimsBookTag {
            return SimsBookTag(parcel)
        }

        override fun newArray(size: Int): Array<SimsBookTag?> {
            return arrayOfNulls(size)
        }
    }
}
