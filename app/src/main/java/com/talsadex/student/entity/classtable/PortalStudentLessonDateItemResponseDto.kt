/*
 * Holds one lesson record, including appointment, early and late marks, room, join and evaluation
 * details, as read from JSON through Gson key names, and lets it be passed through an Android
 * Parcel. To send it, writeToParcel writes all 74 properties in declaration order. To rebuild it,
 * CREATOR.createFromParcel calls the Parcel constructor, which reads the same 74 values back in
 * that same order. The two sequences share no state beyond the Parcel's read position, so their
 * order and value kinds must stay in step.
 */
package com.talsadex.student.entity.classtable

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

@NoArg
data class PortalStudentLessonDateItemResponseDto(
    @SerializedName("appointAcceptType")
    val appointAcceptType: String?,
    @SerializedName("appointHms")
    val appointHms: String?,
    @SerializedName("appointMatchType")
    val appointMatchType: String?,
    @SerializedName("appointStatus")
    val appointStatus: String?,
    @SerializedName("appointTeacherId")
    val appointTeacherId: String?,
    @SerializedName("appointTime")
    val appointTime: String?,
    @SerializedName("batchId")
    val batchId: String?,
    @SerializedName("cancleReason")
    val cancleReason: String?,
    @SerializedName("createTime")
    val createTime: String?,
    @SerializedName("earlyStudentMark")
    val earlyStudentMark: String?,
    @SerializedName("earlyStudentMarkTime")
    val earlyStudentMarkTime: String?,
    @SerializedName("earlyTeacherMark")
    val earlyTeacherMark: String?,
    @SerializedName("earlyTeacherMarkTime")
    val earlyTeacherMarkTime: String?,
    @SerializedName("evalId")
    val evalId: String?,
    @SerializedName("evalStatus")
    val evalStatus: String?,
    @SerializedName("id")
    val id: String?,
    @SerializedName("intro")
    val intro: String?,
    @SerializedName("lateStudentMark")
    val lateStudentMark: String?,
    @SerializedName("lateStudentMarkTime")
    val lateStudentMarkTime: String?,
    @SerializedName("lateTeacherMark")
    val lateTeacherMark: String?,
    @SerializedName("lateTeacherMarkTime")
    val lateTeacherMarkTime: String?,
    @SerializedName("lessonDateTimeFull")
    val lessonDateTimeFull: String?,
    @SerializedName("lessonEnd")
    val lessonEnd: String?,
    @SerializedName("lessonPoint")
    val lessonPoint: Double?,
    @SerializedName("lessonSourceType")
    val lessonSourceType: String?,
    @SerializedName("lessonStart")
    val lessonStart: String?,
    @SerializedName("lessonStartShort")
    val lessonStartShort: String?,
    @SerializedName("lessonStatus")
    val lessonStatus: String?,
    @SerializedName("lessonTag")
    val lessonTag: String?,
    @SerializedName("lessonType")
    val lessonType: String?,
    @SerializedName("lessonWeekDate")
    val lessonWeekDate: String?,
    @SerializedName("likePoint")
    val likePoint: Double?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("opernId")
    val opernId: String?,
    @SerializedName("opernLessonStatus")
    val opernLessonStatus: String?,
    @SerializedName("payStatus")
    val payStatus: String?,
    @SerializedName("periods")
    val periods: String?,
    @SerializedName("periodsRate")
    val periodsRate: String?,
    @SerializedName("periodsTime")
    val periodsTime: String?,
    @SerializedName("pricingPkgResId")
    val pricingPkgResId: String?,
    @SerializedName("recentMark")
    val recentMark: String?,
    @SerializedName("reserve")
    val reserve: String?,
    @SerializedName("roomId")
    val roomId: String?,
    @SerializedName("roomStudentToken")
    val roomStudentToken: String?,
    @SerializedName("roomTeacherToken")
    val roomTeacherToken: String?,
    @SerializedName("roomUuid")
    val roomUuid: String?,
    @SerializedName("sessionDate")
    val sessionDate: String?,
    @SerializedName("simsType")
    val simsType: String?,
    @SerializedName("studentAloss")
    val studentAloss: Double?,
    @SerializedName("studentAvatar")
    val studentAvatar: String?,
    @SerializedName("studentBigVloss")
    val studentBigVloss: Double?,
    @SerializedName("studentBigVlossAloss")
    val studentBigVlossAloss: String?,
    @SerializedName("studentEvalStatus")
    val studentEvalStatus: String?,
    @SerializedName("studentId")
    val studentId: String?,
    @SerializedName("studentJoinStatus")
    val studentJoinStatus: String?,
    @SerializedName("studentJoinTime")
    val studentJoinTime: String?,
    @SerializedName("studentName")
    val studentName: String?,
    @SerializedName("studentOutTime")
    val studentOutTime: String?,
    @SerializedName("studentRoomVedioUrl")
    val studentRoomVedioUrl: String?,
    @SerializedName("surveyStatus")
    val surveyStatus: String?,
    @SerializedName("teacherAloss")
    val teacherAloss: Double?,
    @SerializedName("teacherAvatar")
    val teacherAvatar: String?,
    @SerializedName("teacherBigVloss")
    val teacherBigVloss: Double?,
    @SerializedName("teacherBigVlossAloss")
    val teacherBigVlossAloss: String?,
    @SerializedName("teacherId")
    val teacherId: String?,
    @SerializedName("teacherJoinStatus")
    val teacherJoinStatus: String?,
    @SerializedName("teacherJoinTime")
    val teacherJoinTime: String?,
    @SerializedName("teacherMobilePhone")
    val teacherMobilePhone: String?,
    @SerializedName("teacherName")
    val teacherName: String?,
    @SerializedName("teacherOutTime")
    val teacherOutTime: String?,
    @SerializedName("teacherRoomVedioUrl")
    val teacherRoomVedioUrl: String?,
    @SerializedName("lessonTagMark")
    val lessonTagMark: String?,
    @SerializedName("fixed")
    val fixed: String?,
    @SerializedName("lessonStatusMark")
    val lessonStatusMark: String?,
) : Parcelable {
    // Rebuilds an instance by position, not by name. The nth read fills the nth constructor
    // parameter, so it must match the nth write in writeToParcel. For example, the 24th value is
    // read with readValue to fill lessonPoint, because the 24th write is writeValue(lessonPoint).
    // Adding a field means inserting one read and one write at the same index. If a read is missed
    // or has the wrong kind, every later value shifts into the wrong property. The `as? Double`
    // cast turns a stored null into null instead of throwing.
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
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Double::class.java.classLoader) as? Double,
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
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readString(),
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readString(),
        parcel.readValue(Double::class.java.classLoader) as? Double,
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
    )

    // The flags argument is not used. Every property is written unconditionally, with no
    // branching, so the Parcel layout is always the same 74 slots.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // This first write pairs with the first readString in the Parcel constructor. writeString
        // accepts null, and readString returns it as null.
        parcel.writeString(appointAcceptType)
        parcel.writeString(appointHms)
        parcel.writeString(appointMatchType)
        parcel.writeString(appointStatus)
        parcel.writeString(appointTeacherId)
        parcel.writeString(appointTime)
        // batchId is written as the 7th value, between appointTime and cancleReason, matching the
        // constructor's 7th read.
        parcel.writeString(batchId)
        parcel.writeString(cancleReason)
        parcel.writeString(createTime)
        parcel.writeString(earlyStudentMark)
        parcel.writeString(earlyStudentMarkTime)
        parcel.writeString(earlyTeacherMark)
        parcel.writeString(earlyTeacherMarkTime)
        parcel.writeString(evalId)
        parcel.writeString(evalStatus)
        parcel.writeString(id)
        parcel.writeString(intro)
        parcel.writeString(lateStudentMark)
        parcel.writeString(lateStudentMarkTime)
        parcel.writeString(lateTeacherMark)
        parcel.writeString(lateTeacherMarkTime)
        parcel.writeString(lessonDateTimeFull)
        parcel.writeString(lessonEnd)
        // lessonPoint is a Double? and uses writeValue, not writeDouble, because writeValue stores
        // a type tag and can record null. The constructor reads it with readValue and casts it
        // back. The same pairing applies to likePoint, studentAloss, studentBigVloss, teacherAloss
        // and teacherBigVloss.
        parcel.writeValue(lessonPoint)
        parcel.writeString(lessonSourceType)
        parcel.writeString(lessonStart)
        parcel.writeString(lessonStartShort)
        parcel.writeString(lessonStatus)
        parcel.writeString(lessonTag)
        parcel.writeString(lessonType)
        parcel.writeString(lessonWeekDate)
        // The 32nd slot is likePoint, the second of the six Double values. It is read back through
        // readValue like lessonPoint.
        parcel.writeValue(likePoint)
        parcel.writeString(name)
        parcel.writeString(opernId)
        parcel.writeString(opernLessonStatus)
        parcel.writeString(payStatus)
        parcel.writeString(periods)
        parcel.writeString(periodsRate)
        parcel.writeString(periodsTime)
        parcel.writeString(pricingPkgResId)
        parcel.writeString(recentMark)
        parcel.writeString(reserve)
        parcel.writeString(roomId)
        // The room token strings are written into the Parcel like any other field, so they travel
        // with every copy of this object.
        parcel.writeString(roomStudentToken)
        parcel.writeString(roomTeacherToken)
        parcel.writeString(roomUuid)
        parcel.writeString(sessionDate)
        parcel.writeString(simsType)
        // studentAloss and studentBigVloss are Doubles, but studentBigVlossAloss between and after
        // them is a String. So the write kinds alternate here: value, string, value, string.
        parcel.writeValue(studentAloss)
        parcel.writeString(studentAvatar)
        parcel.writeValue(studentBigVloss)
        // This is a String despite its name being close to the Double properties around it. It
        // must stay paired with a readString, not readValue.
        parcel.writeString(studentBigVlossAloss)
        parcel.writeString(studentEvalStatus)
        parcel.writeString(studentId)
        parcel.writeString(studentJoinStatus)
        parcel.writeString(studentJoinTime)
        parcel.writeString(studentName)
        parcel.writeString(studentOutTime)
        parcel.writeString(studentRoomVedioUrl)
        parcel.writeString(surveyStatus)
        // This mirrors the student block above: teacherAloss and teacherBigVloss are written as
        // values, and teacherBigVlossAloss as a string.
        parcel.writeValue(teacherAloss)
        parcel.writeString(teacherAvatar)
        parcel.writeValue(teacherBigVloss)
        parcel.writeString(teacherBigVlossAloss)
        parcel.writeString(teacherId)
        parcel.writeString(teacherJoinStatus)
        parcel.writeString(teacherJoinTime)
        // The teacher contact and name strings follow the join fields in declaration order, as the
        // constructor expects.
        parcel.writeString(teacherMobilePhone)
        parcel.writeString(teacherName)
        parcel.writeString(teacherOutTime)
        parcel.writeString(teacherRoomVedioUrl)
        // The last three properties, lessonTagMark, fixed and lessonStatusMark, come after
        // teacherRoomVedioUrl in the constructor's parameter list. They are written last here to
        // match.
        parcel.writeString(lessonTagMark)
        parcel.writeString(fixed)
        // This is the 74th and final write. It pairs with the last readString in the Parcel
        // constructor. Anything written after it would not be read back.
        parcel.writeString(lessonStatusMark)
    }

    // Returning 0 declares that the written contents include no file descriptors. That holds
    // because only strings and boxed Doubles are written.
    override fun describeContents(): Int {
        return 0
    }

    // Android looks up a static field named CREATOR to rebuild Parcelable objects. Naming the
    // companion object CREATOR provides that field.
    companion object CREATOR : Parcelable.Creator<PortalStudentLessonDateItemResponseDto> {
        /**
         * This delegates to the Parcel constructor. It assumes the Parcel's read position is at
         * the start of the data this class wrote.
         */
        override fun createFromParcel(parcel: Parcel): PortalStudentLessonDateItemResponseDto {
            return PortalStudentLessonDateItemResponseDto(parcel)
        }

        /**
         * Used when Android rebuilds arrays of this type from a Parcel. It only needs to return an
         * empty array of the requested size.
         */
        override fun newArray(size: Int): Array<PortalStudentLessonDateItemResponseDto?> {
            // All slots start as null, and the caller fills each one through createFromParcel. A
            // size of 0 gives an empty array.
            return arrayOfNulls(size)
        }
    }


}
