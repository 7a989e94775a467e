/*
 * Describes one file record that Gson maps from JSON through the serialized names and that Android
 * can pass between components as a Parcelable. The secondary constructor reads fields back in
 * exactly the order writeToParcel writes them, and CREATOR rebuilds instances through that
 * constructor.
 */
package com.talsadex.student.entity.teacher

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class SimFileEntity(
    //文件名
    @SerializedName(value = "fileName")
    var fileName:String?,
    //文件大小
    @SerializedName(value = "fileSize")
    var fileSize:String?,
    @SerializedName(value = "fileTag")
    var fileTag:String?,
    @SerializedName(value = "fileTagId")
    var fileTagId:String?,
    @SerializedName(value = "fileTagRel")
    var fileTagRel:String?,
    //文件类型
    @SerializedName(value = "fileType")
    var fileType:String?,
    @SerializedName(value = "hash")
    var hash:String?,

    @SerializedName(value = "id")
    var id:String?,

    @SerializedName(value = "sortNo")
    var sortNo:Int?,

    @SerializedName(value = "source")
    var source:String?,
    //url
    @SerializedName(value = "webUrl")
    var webUrl:String?
): Parcelable {
    /**
     * Reads the eleven fields by position, so this order must stay identical to writeToParcel;
     * sortNo comes through readValue and as? Int, which gives null when null was written.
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
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fileName)
        parcel.writeString(fileSize)
        parcel.writeString(fileTag)
        parcel.writeString(fileTagId)
        parcel.writeString(fileTagRel)
        parcel.writeString(fileType)
        parcel.writeString(hash)
        parcel.writeString(id)
        // writeValue rather than a primitive int write lets a null sortNo round-trip as null
        // instead of zero.
        parcel.writeValue(sortNo)
        parcel.writeString(source)
        parcel.writeString(webUrl)
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SimFileEntity> {
        override fun createFromParcel(parcel: Parcel): SimFileEntity {
            return SimFileEntity(parcel)
        }

        override fun newArray(size: Int): Array<SimFileEntity?> {
            return arrayOfNulls(size)
        }
    }
}
