/*
 * Parcelable teacher with thirteen nullable strings followed by two lists, tags and files. A
 * Parcel stores values without names, so writeToParcel and the parcel constructor must walk the
 * fields in the same order. The lists use writeTypedList and createTypedArrayList with each item
 * class's CREATOR, so SimsTeacherTag and SimFileEntity must be Parcelable too. A null list
 * round-trips as null.
 */
package com.talsadex.student.entity.teacher

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * 老师：列表、详情与约课页共用；gender "1" 为男，follow "1" 为已关注
 */
data class Record(
    @SerializedName("id")
    val id: String?,
    @SerializedName("avatar")
    val avatar: String?,
    @SerializedName("firstName")
    val firstName: String?,
    @SerializedName("engName")
    val engName: String?,
    @SerializedName("gender")
    val gender: String?,
    @SerializedName("follow")
    val follow: String?,
    @SerializedName("rate")
    val rate: String?,
    @SerializedName("selfIntroduce")
    val selfIntroduce: String?,
    @SerializedName("selfIntroduceCover")
    val selfIntroduceCover: String?,
    @SerializedName("selfIntroduceVideo")
    val selfIntroduceVideo: String?,
    @SerializedName("teachingAchievement")
    val teachingAchievement: String?,
    @SerializedName("teachingFeature")
    val teachingFeature: String?,
    @SerializedName("teachingLiterature")
    val teachingLiterature: String?,
    @SerializedName("simsTeacherTagList")
    val simsTeacherTagList: List<SimsTeacherTag>?,
    @SerializedName("simsFileList")
    val simsFileList: List<SimFileEntity>?
) : Parcelable {
    /**
     * Thirteen readString calls in declaration order, id through teachingLiterature. Dropping one
     * call after id would put firstName's value into avatar, and every later field would shift the
     * same way.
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
        parcel.createTypedArrayList(SimsTeacherTag),
        parcel.createTypedArrayList(SimFileEntity)
    )

    /**
     * Keep this order in step with the constructor above; the two lists must stay last, because
     * they are read after all the strings.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(avatar)
        parcel.writeString(firstName)
        parcel.writeString(engName)
        parcel.writeString(gender)
        parcel.writeString(follow)
        parcel.writeString(rate)
        parcel.writeString(selfIntroduce)
        parcel.writeString(selfIntroduceCover)
        parcel.writeString(selfIntroduceVideo)
        parcel.writeString(teachingAchievement)
        parcel.writeString(teachingFeature)
        parcel.writeString(teachingLiterature)
        parcel.writeTypedList(simsTeacherTagList)
        parcel.writeTypedList(simsFileList)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Record> {
        override fun createFromParcel(parcel: Parcel): Record {
            return Record(parcel)
        }

        override fun newArray(size: Int): Array<Record?> {
            return arrayOfNulls(size)
        }
    }
}
