/*
 * Holds one lesson record as read from JSON through Gson, with each property bound to a key by an
 * explicit @SerializedName, so renaming a Kotlin property leaves the JSON key unchanged. The class
 * carries no logic: times, dates, statuses, marks and identifiers stay as raw strings, and any
 * parsing or comparison is left to the code that reads them. Every property is nullable, so a key
 * missing from the payload or sent as JSON null yields null rather than failing, and callers must
 * check each value before use.
 */
package com.talsadex.student.entity.sparing

import com.google.gson.annotations.SerializedName

/**
 * As a data class, equals, hashCode, toString and copy are derived from every constructor
 * property, so two instances are equal only when all fields match, room tokens and replay
 * addresses included, and copy(roomId = x) changes one field while keeping the rest. Scores and
 * lengths such as likePoint, periods and the Aloss and BigVloss values are Double?, which is how
 * Gson reads JSON numbers, so a value of 2 arrives as 2.0. studentJoinStatus is Any?, so Gson
 * fills it with whatever JSON kind arrives, such as a String, Double, Boolean, map or list, while
 * teacherJoinStatus takes only a string; readers must check its runtime type before casting.
 */
data class SimsLessonVo(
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
        val appointTime: String?, //开始时间
        @SerializedName("batchId")
        val batchId: String?,
        @SerializedName("cancleReason")
        val cancleReason: String?,
        @SerializedName("confirmMark")
        val confirmMark: String?,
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
        @SerializedName("fixed")
        val fixed: String?,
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
        val lessonPoint: String?,
        @SerializedName("lessonSourceType")
        val lessonSourceType: String?,
        @SerializedName("lessonStart")
        val lessonStart: String?,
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
        @SerializedName("payStatus")
        val payStatus: String?,
        @SerializedName("periods")
        val periods: Double?,
        @SerializedName("periodsRate")
        val periodsRate: String?,
        @SerializedName("periodsTime")
        val periodsTime: String?,//时长
        @SerializedName("pricingPkgResId")
        val pricingPkgResId: String?,
        @SerializedName("recentMark")
        val recentMark: String?,
        @SerializedName("reserve")
        val reserve: String?,
        @SerializedName("roomId")
        val roomId: String?,//房间号
        @SerializedName("roomStudentToken")
        val roomStudentToken: String?,
        @SerializedName("roomTeacherToken")
        val roomTeacherToken: String?,
        @SerializedName("roomUuid")
        val roomUuid: String?,
        @SerializedName("sessionDate")
        val sessionDate: String?,//课程日期
        @SerializedName("simsType")
        val simsType: String?,
        @SerializedName("studentAloss")
        val studentAloss: Double?,
        @SerializedName("studentAvatar")
        val studentAvatar: String?,//学生头像
        @SerializedName("studentBigVloss")
        val studentBigVloss: Double?,
        @SerializedName("studentBigVlossAloss")
        val studentBigVlossAloss: String?,
        @SerializedName("studentEvalStatus")
        val studentEvalStatus: String?,
        @SerializedName("studentId")
        val studentId: String?,
        @SerializedName("studentJoinStatus")
        val studentJoinStatus: Any?,
        @SerializedName("studentJoinTime")
        val studentJoinTime: String?,
        @SerializedName("studentName")
        val studentName: String?,//学生名称
        @SerializedName("studentOutTime")
        val studentOutTime: String?,
        @SerializedName("studentRoomVedioUrl")
        val studentRoomVedioUrl: String?,//回放地址
        @SerializedName("teacherAloss")
        val teacherAloss: Double?,
        @SerializedName("teacherAvatar")
        val teacherAvatar: String?,//老师头像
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
        val teacherName: String?,//老师名称
        @SerializedName("teacherOutTime")
        val teacherOutTime: String?,
        @SerializedName("teacherRoomVedioUrl")
        val teacherRoomVedioUrl: String?//回放地址
)
