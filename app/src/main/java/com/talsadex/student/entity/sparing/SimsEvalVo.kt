package com.talsadex.student.entity.sparing

import com.google.gson.annotations.SerializedName

/**
 * 陪学内容数据结构
 */
data class SimsEvalVo(
        /** 累计使用时长 */
        @SerializedName("accumulatiTime")
        val accumulatiTime : Int?,
        /** 陪学评价详情 */
        @SerializedName("evalContent")
        val evalContent: String?,
        /** 状态 */
        @SerializedName("evalStatus")
        val evalStatus: String?,
        /** 评价类型 */
        @SerializedName("evalType")
        val evalType: String?,
        @SerializedName("id")
        val id: String?,
        /** 课程 */
        @SerializedName("lessonId")
        val lessonId: String?,
        /** 课程开始时间 */
        @SerializedName("lessonStart")
        val lessonStart: String?,
        /** index */
        @SerializedName("showIndex")
        val showIndex: String?,
        @SerializedName("simsEvalTagContent")
        val simsEvalTagContent: String?,
        /** 陪学评分标签 */
        @SerializedName("simsEvalTagList")
        val simsEvalTagList: List<TagEntity>?,
        @SerializedName("simsType")
        val simsType: String?,
        /** 总得分 */
        @SerializedName("star")
        val star: String?,
        /** 学生头像 */
        @SerializedName("studentAvatar")
        val studentAvatar: String?,
        /** 学生id */
        @SerializedName("studentId")
        val studentId: String?,
        /** 学生姓名 */
        @SerializedName("studentName")
        val studentName: String?,
        /** 老师头像 */
        @SerializedName("teacherAvatar")
        val teacherAvatar: String?,
        /** 老师ID */
        @SerializedName("teacherId")
        val teacherId: String?,
        /** 老师名称 */
        @SerializedName("teacherName")
        val teacherName: String?,
        /** 更新时间 */
        @SerializedName("updateTime")
        val updateTime: String?
)
