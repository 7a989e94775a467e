/*
 * Parcelable survey for one lesson, sent as an Intent extra (InClassActivity passes it to
 * NeedSparringActivity). The parcel constructor must read in the order writeToParcel writes: id,
 * lessonId, then the question list, whose items are rebuilt by SimsSurveyProblemAnswerVo's
 * CREATOR.
 */
package com.talsadex.student.entity.classtable.before

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * 课前的学习需求单：所属课程与它的问题
 */
data class BeforeLesson(
    @SerializedName("id")
    val id: String?,
    @SerializedName("lessonId")
    val lessonId: String?,
    @SerializedName("simsSurveyProblemAnswerVoList")
    val simsSurveyProblemAnswerVoList: MutableList<SimsSurveyProblemAnswerVo>?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.createTypedArrayList(SimsSurveyProblemAnswerVo)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(lessonId)
        // A null list is written as a null marker and read back as null, not as an empty list.
        parcel.writeTypedList(simsSurveyProblemAnswerVoList)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BeforeLesson> {
        override fun createFromParcel(parcel: Parcel): BeforeLesson {
            return BeforeLesson(parcel)
        }

        override fun newArray(size: Int): Array<BeforeLesson?> {
            return arrayOfNulls(size)
        }
    }
}
