/*
 * Parcelable score with its page images, plus the client-side isSelect flag. isSelect defaults to
 * false and is parcelled, so selection survives being passed between screens. The parcel layout is
 * three strings, then the page list through MusicItemEntity's CREATOR, then one byte for isSelect.
 */
package com.talsadex.student.entity.classtable.music

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * 学员的一首乐谱与它的各页图片；isSelect 为列表里的选中状态
 */
data class MusicBookEntity(
    @SerializedName("id")
    val id: String?,
    @SerializedName("opernName")
    val opernName: String?,
    @SerializedName("choose")
    val choose: String?,
    @SerializedName("simsRescourceList")
    val simsRescourceList: List<MusicItemEntity>?,
    @SerializedName("isSelect")
    var isSelect: Boolean = false
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.createTypedArrayList(MusicItemEntity),
        parcel.readByte() != 0.toByte()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(opernName)
        parcel.writeString(choose)
        parcel.writeTypedList(simsRescourceList)
        // isSelect goes out as byte 1 or 0, and the constructor treats any nonzero byte as true.
        parcel.writeByte(if (isSelect) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MusicBookEntity> {
        override fun createFromParcel(parcel: Parcel): MusicBookEntity {
            return MusicBookEntity(parcel)
        }

        override fun newArray(size: Int): Array<MusicBookEntity?> {
            return arrayOfNulls(size)
        }
    }
}
