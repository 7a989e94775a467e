/*
 * Holds one detail record decoded by Gson from JSON. Each property is bound to its JSON key
 * through @SerializedName, so the Kotlin property names can change without affecting parsing.
 */
package com.talsadex.student.entity.sparing

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so a key that is absent or JSON null gives null, and callers must
 * check before use. The serialized strings must match the incoming keys exactly, including
 * spellings such as accumulatiTime. A mismatched key is not an error, and the property simply
 * stays null. The Int fields (achievementTime, periodsTime, star) make Gson fail on a fractional
 * number such as 1.5. The Double fields accept 3 as 3.0. lessonStartEnd is Any?, so it holds
 * whatever untyped shape Gson builds: a String, Double, Boolean, list or map. A null list means
 * the key was missing, which is not the same as an empty list.
 */
data class SparringDetailEntity(@SerializedName("accumulatiTime") val accumulatiTime: Double?,
                                @SerializedName("achievementTime") val achievementTime: Int?,
                                @SerializedName("evalContent") val evalContent: String?,
                                @SerializedName("lessonDate") val lessonDate: String?,
                                @SerializedName("lessonDateTimeFull")
                                val lessonDateTimeFull: String?,
                                @SerializedName("lessonId") val lessonId: String?,
                                @SerializedName("lessonNextId") val lessonNextId: String?,
                                @SerializedName("lessonPoint") val lessonPoint: Double?,
                                @SerializedName("lessonPreId") val lessonPreId: String?,
                                @SerializedName("lessonPrePoint") val lessonPrePoint: Double?,
                                @SerializedName("lessonStart") val lessonStart: String?,
                                @SerializedName("lessonStartEnd") val lessonStartEnd: Any?,
                                @SerializedName("lessonWeekDate") val lessonWeekDate: String?,
                                @SerializedName("likePoint") val likePoint: Double?,
                                @SerializedName("periods") val periods: Double?,
                                @SerializedName("periodsTime") val periodsTime: Int?,
                                @SerializedName("recentAppraiseStarList")
                                val recentAppraiseStarList: List<RecentAppraiseStar>?,
                                @SerializedName("simsEvalOpernResponseDtoList")
                                val simsEvalOpernResponseDtoList: List<SimsEvalOpernResponseDto>?,
                                @SerializedName("simsEvalTagList") val simsEvalTagList: List<String>?,
                                @SerializedName("star") val star: Int?,
                                @SerializedName("studentAvatar") val studentAvatar: String?,
                                @SerializedName("studentEvalStatus") val studentEvalStatus: String?,
                                @SerializedName("studentId") val studentId: String?,
                                @SerializedName("studentName") val studentName: String?,
                                @SerializedName("teacherAvatar") val teacherAvatar: String?,
                                @SerializedName("teacherEvalStatus") val teacherEvalStatus: String?,
                                @SerializedName("teacherId") val teacherId: String?,
                                @SerializedName("teacherName") val teacherName: String?,
                                @SerializedName("voiceUrl") val voiceUrl: String?)
