/*
 * Carries one image to preview, either a URL or a local file as marked by isFile. It writes itself
 * into a Parcel so it can pass between Android components.
 */
package com.talsadex.student.ui.music

import android.os.Parcel
import android.os.Parcelable

/**
 * 预览图片实体
 * isFile 是否是本地文件
 * @param imageUrl 图片地址
 */
data class PreViewEntity(var imageUrl: String?, var isFile: Boolean = false, var resourceId: String? = "") : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readByte() != 0.toByte(),
        parcel.readString()
    ) {
    }

    /**
     * The write order here must match the read order in the Parcel constructor. isFile is sent as
     * byte 1 or 0, and any nonzero byte reads back as true.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(imageUrl)
        parcel.writeByte(if (isFile) 1 else 0)
        parcel.writeString(resourceId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PreViewEntity> {
        override fun createFromParcel(parcel: Parcel): PreViewEntity {
            return PreViewEntity(parcel)
        }

        override fun newArray(size: Int): Array<PreViewEntity?> {
            return arrayOfNulls(size)
        }
    }
}
