/*
 * Carries one teacher tag record of twelve nullable strings so Android can pass it through a
 * Parcel. @Keep stops code shrinking from removing or renaming it. writeToParcel writes the fields
 * in declaration order, and the Parcel constructor reads them back in that same order. Both lists
 * must stay aligned when a field is added or moved.
 */
package com.talsadex.student.entity.teacher

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class SimsTeacherTag(
    val createBy: String?,
    val createTime: String?,
    val delFlag: String?,
    val id: String?,
    val revision: String?,
    val sortNo: String?,
    val tagName: String?,
    val tagType: String?,
    val tagValue: String?,
    val teacherId: String?,
    val updateBy: String?,
    val updateTime: String?
) : Parcelable {
    /**
     * Reads the strings by position only, so a misordered read would quietly swap values between
     * fields rather than fail.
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
        parcel.readString()
    ) {

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(createBy)
        parcel.writeString(createTime)
        parcel.writeString(delFlag)
        parcel.writeString(id)
        parcel.writeString(revision)
        parcel.writeString(sortNo)
        parcel.writeString(tagName)
        parcel.writeString(tagType)
        parcel.writeString(tagValue)
        parcel.writeString(teacherId)
        parcel.writeString(updateBy)
        parcel.writeString(updateTime)
    }

    /**
     * Returns zero because the tag holds only strings and no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android locates this object by the name CREATOR to rebuild tags and to make arrays of them.
     */
    companion object CREATOR : Parcelable.Creator<SimsTeacherTag> {
        override fun createFromParcel(parcel: Parcel): SimsTeacherTag {
            return SimsTeacherTag(parcel)
        }

        /**
         * Every slot starts as null until it is filled.
         */
        override fun newArray(size: Int): Array<SimsTeacherTag?> {
            return arrayOfNulls(size)
        }
    }


}
