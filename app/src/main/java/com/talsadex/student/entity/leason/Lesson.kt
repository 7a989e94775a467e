/*
 * Holds one lesson record parsed from JSON by Gson, with each JSON key given by its
 * SerializedName, and lets that record travel between Android components as a Parcelable.
 * writeToParcel writes the properties in declaration order, the Parcel constructor reads them back
 * in that same order, and CREATOR calls that constructor when the framework rebuilds the object.
 * Strings go through writeString and readString, Double properties through writeValue and
 * readValue so a null survives the trip, and isNeedSure is stored as one byte. Adding, removing or
 * reordering a property means changing the constructor list, the reads and the writes together, or
 * every later slot is read into the wrong property.
 */
package com.talsadex.student.entity.leason

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Every property except isNeedSure is nullable, so a key missing from the JSON simply leaves that
 * property null. isNeedSure has no SerializedName, so Gson matches it by its own field name, and
 * it is the only var, so it can be changed after the object is built. Because this is a data
 * class, equals, hashCode and copy compare and carry every constructor property, including
 * isNeedSure.
 */
data class Lesson(
    @SerializedName("appointAcceptType") val appointAcceptType: String?,
    @SerializedName("appointHms") val appointHms: String?,
    @SerializedName("appointMatchType") val appointMatchType: String?,
    @SerializedName("appointStatus") val appointStatus: String?,
    @SerializedName("appointTeacherId") val appointTeacherId: String?,

    @SerializedName("appointTime") val appointTime: String?,
    @SerializedName("batchId") val batchId: String?,
    @SerializedName("cancleReason") val cancleReason: String?,
    @SerializedName("createTime") val createTime: String?,
    @SerializedName("earlyStudentMark") val earlyStudentMark: String?,

    @SerializedName("earlyStudentMarkTime") val earlyStudentMarkTime: String?,
    @SerializedName("earlyTeacherMark") val earlyTeacherMark: String?,
    @SerializedName("earlyTeacherMarkTime") val earlyTeacherMarkTime: String?,
    @SerializedName("evalId") val evalId: String?,
    @SerializedName("evalStatus") val evalStatus: String?,

    @SerializedName("id") val id: String?,
    @SerializedName("intro") val intro: String?,
    @SerializedName("lateStudentMark") val lateStudentMark: String?,
    @SerializedName("lateStudentMarkTime") val lateStudentMarkTime: String?,
    @SerializedName("lateTeacherMark") val lateTeacherMark: String?,

    @SerializedName("lateTeacherMarkTime") val lateTeacherMarkTime: String?,
    @SerializedName("lessonDateTimeFull") val lessonDateTimeFull: String?,
    @SerializedName("lessonEnd") val lessonEnd: String?,
    @SerializedName("lessonPoint") val lessonPoint: Double?,
    @SerializedName("lessonSourceType") val lessonSourceType: String?,

    @SerializedName("lessonStart") val lessonStart: String?,
    @SerializedName("lessonStatus") val lessonStatus: String?,
    @SerializedName("lessonTag") val lessonTag: String?,
    @SerializedName("lessonType") val lessonType: String?,
    @SerializedName("lessonWeekDate") val lessonWeekDate: String?,

    @SerializedName("likePoint") val likePoint: Double?,
    @SerializedName("name") val name: String?,
    @SerializedName("opernId") val opernId: String?,
    @SerializedName("payStatus") val payStatus: String?,
    @SerializedName("periods") val periods: Double?,

    @SerializedName("periodsRate") val periodsRate: String?,
    @SerializedName("periodsTime") val periodsTime: String?,
    @SerializedName("pricingPkgResId") val pricingPkgResId: String?,
    @SerializedName("recentMark") val recentMark: String?,
    @SerializedName("reserve") val reserve: String?,

    @SerializedName("roomId") val roomId: String?,
    @SerializedName("roomStudentToken") val roomStudentToken: String?,
    @SerializedName("roomTeacherToken") val roomTeacherToken: String?,
    @SerializedName("roomUuid") val roomUuid: String?,
    @SerializedName("sessionDate") val sessionDate: String?,

    @SerializedName("simsType") val simsType: String?,
    @SerializedName("studentAloss") val studentAloss: Double?,
    @SerializedName("studentAvatar") val studentAvatar: String?,
    @SerializedName("studentBigVloss") val studentBigVloss: Double?,
    @SerializedName("studentBigVlossAloss") val studentBigVlossAloss: String?,

    @SerializedName("studentEvalStatus") val studentEvalStatus: String?,
    @SerializedName("studentId") val studentId: String?,
    @SerializedName("studentJoinStatus") val studentJoinStatus: String?,
    @SerializedName("studentJoinTime") val studentJoinTime: String?,
    @SerializedName("studentName") val studentName: String?,

    @SerializedName("studentOutTime") val studentOutTime: String?,
    @SerializedName("studentRoomVedioUrl") val studentRoomVedioUrl: String?,
    @SerializedName("teacherAloss") val teacherAloss: Double?,
    @SerializedName("teacherAvatar") val teacherAvatar: String?,
    @SerializedName("teacherBigVloss") val teacherBigVloss: Double?,

    @SerializedName("teacherBigVlossAloss") val teacherBigVlossAloss: String?,
    @SerializedName("teacherId") val teacherId: String?,
    @SerializedName("teacherJoinStatus") val teacherJoinStatus: String?,
    @SerializedName("teacherJoinTime") val teacherJoinTime: String?,
    @SerializedName("teacherMobilePhone") val teacherMobilePhone: String?,
    @SerializedName("teacherName") val teacherName: String?,

    @SerializedName("teacherOutTime") val teacherOutTime: String?,
    @SerializedName("teacherRoomVedioUrl") val teacherRoomVedioUrl: String?,

    var isNeedSure: Boolean
) : Parcelable {
    // Rebuilds a Lesson by reading the slots in exactly the order writeToParcel wrote them; a
    // Parcel has no field names, so position alone decides which value lands in which property.
    // Each Double is read with readValue and cast with as? Double, so a written null comes back as
    // null, and any non-Double value in that slot also becomes null rather than throwing. The
    // final readByte treats any non-zero byte as true, so 1 gives true and 0 gives false.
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
        parcel.readValue(Double::class.java.classLoader) as? Double,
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
        parcel.readByte() != 0.toByte()
    ) {
    }

    // Writes the slots in declaration order, and this order must stay identical to the reads in
    // the Parcel constructor.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(appointAcceptType)
        parcel.writeString(appointHms)
        parcel.writeString(appointMatchType)
        parcel.writeString(appointStatus)
        parcel.writeString(appointTeacherId)
        parcel.writeString(appointTime)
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
        // writeValue stores a type marker before the number, which lets a null lessonPoint be
        // written and read back as null. A plain double write could not carry null, and it would
        // not match the readValue on the read side.
        parcel.writeValue(lessonPoint)
        parcel.writeString(lessonSourceType)
        parcel.writeString(lessonStart)
        parcel.writeString(lessonStatus)
        parcel.writeString(lessonTag)
        parcel.writeString(lessonType)
        parcel.writeString(lessonWeekDate)
        // likePoint is a Double, so it uses writeValue to match the readValue in the same position
        // on the read side.
        parcel.writeValue(likePoint)
        parcel.writeString(name)
        parcel.writeString(opernId)
        parcel.writeString(payStatus)
        // periods is a Double while its neighbours periodsRate and periodsTime are Strings, so
        // only this slot uses writeValue.
        parcel.writeValue(periods)
        parcel.writeString(periodsRate)
        parcel.writeString(periodsTime)
        parcel.writeString(pricingPkgResId)
        parcel.writeString(recentMark)
        parcel.writeString(reserve)
        parcel.writeString(roomId)
        parcel.writeString(roomStudentToken)
        parcel.writeString(roomTeacherToken)
        parcel.writeString(roomUuid)
        parcel.writeString(sessionDate)
        parcel.writeString(simsType)
        // studentAloss and studentBigVloss are Doubles written with writeValue, but
        // studentBigVlossAloss just below is a String. Each slot's write method must keep matching
        // its read method.
        parcel.writeValue(studentAloss)
        parcel.writeString(studentAvatar)
        parcel.writeValue(studentBigVloss)
        parcel.writeString(studentBigVlossAloss)
        parcel.writeString(studentEvalStatus)
        parcel.writeString(studentId)
        parcel.writeString(studentJoinStatus)
        parcel.writeString(studentJoinTime)
        parcel.writeString(studentName)
        parcel.writeString(studentOutTime)
        parcel.writeString(studentRoomVedioUrl)
        // The teacher block repeats the student layout: teacherAloss and teacherBigVloss are
        // Doubles and teacherBigVlossAloss is a String.
        parcel.writeValue(teacherAloss)
        parcel.writeString(teacherAvatar)
        parcel.writeValue(teacherBigVloss)
        parcel.writeString(teacherBigVlossAloss)
        parcel.writeString(teacherId)
        parcel.writeString(teacherJoinStatus)
        parcel.writeString(teacherJoinTime)
        parcel.writeString(teacherMobilePhone)
        parcel.writeString(teacherName)
        parcel.writeString(teacherOutTime)
        parcel.writeString(teacherRoomVedioUrl)
        // Writes the Boolean as 1 for true and 0 for false, which the last readByte in the Parcel
        // constructor turns back into a Boolean.
        parcel.writeByte(if (isNeedSure) 1 else 0)
    }

    // Returns 0 because the written content has no file descriptors, so no special handling flag
    // is reported.
    override fun describeContents(): Int {
        return 0
    }

    // Android finds a Parcelable's creator through a static field named CREATOR. Naming the
    // companion object CREATOR makes Kotlin store it in a static field of that name.
    companion object CREATOR : Parcelable.Creator<Lesson> {
        /**
         * Hands the parcel to the secondary constructor, which reads every slot in order.
         */
        override fun createFromParcel(parcel: Parcel): Lesson {
            return Lesson(parcel)
        }

        /**
         * Returns an array of the requested size with every element null, which the framework then
         * fills when it reads a Parcelable array.
         */
        override fun newArray(size: Int): Array<Lesson?> {
            return arrayOfNulls(size)
        }
    }

}
