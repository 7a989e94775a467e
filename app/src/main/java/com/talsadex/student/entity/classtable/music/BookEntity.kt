/*
 * Parcelable score entry made of five nullable strings, with collect mutable so a favourite toggle
 * can update it in place. The parcel constructor reads the strings in exactly the order
 * writeToParcel writes them. Adding a field to only one of them shifts later values: one extra
 * string written before vedioType would be read as vedioType, and vedioType as collect.
 */
package com.talsadex.student.entity.classtable.music

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * 书中的一首乐谱；vedioType "0" 为网页视频，collect "1" 为已收藏
 */
data class BookEntity(
    @SerializedName("id")
    val id: String?,
    @SerializedName("opernName")
    val opernName: String?,
    @SerializedName("vedioUrl")
    val vedioUrl: String?,
    @SerializedName("vedioType")
    val vedioType: String?,
    @SerializedName("collect")
    var collect: String?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(opernName)
        parcel.writeString(vedioUrl)
        parcel.writeString(vedioType)
        parcel.writeString(collect)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BookEntity> {
        override fun createFromParcel(parcel: Parcel): BookEntity {
            return BookEntity(parcel)
        }

        override fun newArray(size: Int): Array<BookEntity?> {
            return arrayOfNulls(size)
        }
    }
}
