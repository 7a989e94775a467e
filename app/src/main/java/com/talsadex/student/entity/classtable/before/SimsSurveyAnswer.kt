/*
 * Parcelable option of a survey question; id and answerStatus are mutable so a screen can change
 * them in place. Strings are written and read in the same order: id, answerValue, answerStatus.
 */
package com.talsadex.student.entity.classtable.before

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * 需求单问题的一个选项；answerStatus "1" 为已选
 */
data class SimsSurveyAnswer(
    @SerializedName("id")
    var id: String?,
    @SerializedName("answerValue")
    val answerValue: String?,
    @SerializedName("answerStatus")
    var answerStatus: String
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString() ?: "0"
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(answerValue)
        parcel.writeString(answerStatus)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SimsSurveyAnswer> {
        override fun createFromParcel(parcel: Parcel): SimsSurveyAnswer {
            return SimsSurveyAnswer(parcel)
        }

        override fun newArray(size: Int): Array<SimsSurveyAnswer?> {
            return arrayOfNulls(size)
        }
    }
}
