/*
 * Describes one book entry that Gson parses from JSON and that is passed between Android
 * components as a Parcelable. Gson fills the fields by their SerializedName keys, while the Parcel
 * constructor and writeToParcel must keep the same field order. The two nested lists are written
 * with writeTypedList and rebuilt through the CREATOR companions of SimsBookTag and BookEntity.
 */
package com.talsadex.student.entity.classtable.music

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class MusicListItem(
    @SerializedName("bookAuthor")
    val bookAuthor: String?,
    @SerializedName("bookCover")
    val bookCover: String?,
    @SerializedName("bookName")
    val bookName: String?,
    @SerializedName("bookPress")
    val bookPress: String?,
    @SerializedName("delFlag")
    val delFlag: String?,
    @SerializedName("id")
    val id: String?,
    @SerializedName("simsBookTagList")
    val tagList: List<SimsBookTag>?,
    @SerializedName("simsOpernList")
    val simsOpernList: List<BookEntity>?,
    @SerializedName("sortNo")
    val sortNo: Int?,
    @SerializedName("studentId")
    val studentId: String?
) : Parcelable {
    /**
     * Each nested list is rebuilt through its element type's companion Creator; a list written as
     * null comes back as null, not as an empty list.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.createTypedArrayList(SimsBookTag),
        parcel.createTypedArrayList(BookEntity),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(bookAuthor)
        parcel.writeString(bookCover)
        parcel.writeString(bookName)
        parcel.writeString(bookPress)
        parcel.writeString(delFlag)
        parcel.writeString(id)
        // writeTypedList accepts null and marks it, so the matching createTypedArrayList returns
        // null.
        parcel.writeTypedList(tagList)
        parcel.writeTypedList(simsOpernList)
        parcel.writeValue(sortNo)
        parcel.writeString(studentId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MusicListItem> {
        override fun createFromParcel(parcel: Parcel): MusicListItem {
            return MusicListItem(parcel)
        }

        override fun newArray(size: Int): Array<MusicListItem?> {
            return arrayOfNulls(size)
        }
    }
}
