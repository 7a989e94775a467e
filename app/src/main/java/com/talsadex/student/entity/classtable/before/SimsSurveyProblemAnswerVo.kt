/*
 * Parcelable survey question holding its options. It sits in BeforeLesson's list and holds
 * SimsSurveyAnswer items, so the three classes nest and each parcels its own level. The parcel
 * order is id, problemContent, then the options list.
 */
package com.talsadex.student.entity.classtable.before

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * 需求单的一个问题与它的选项
 */
data class SimsSurveyProblemAnswerVo(
    @SerializedName("id")
    val id: String?,
    @SerializedName("problemContent")
    val problemContent: String?,
    @SerializedName("simsSurveyAnswerList")
    val simsSurveyAnswerList: MutableList<SimsSurveyAnswer>?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.createTypedArrayList(SimsSurveyAnswer)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(problemContent)
        parcel.writeTypedList(simsSurveyAnswerList)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SimsSurveyProblemAnswerVo> {
        override fun createFromParcel(parcel: Parcel): SimsSurveyProblemAnswerVo {
            return SimsSurveyProblemAnswerVo(parcel)
        }

        override fun newArray(size: Int): Array<SimsSurveyProblemAnswerVo?> {
            return arrayOfNulls(size)
        }
    }
}
