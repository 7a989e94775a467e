/*
 * Pairs a page of lesson items with the student's info, which Gson reads from the JSON key
 * simsStudentVo.
 */
package com.talsadex.student.entity.leason

import com.talsadex.student.entity.user.UserInfo
import com.google.gson.annotations.SerializedName

data class MainLessonEntity(
    @SerializedName("pageList")
    var pageList: PageList?,
    @SerializedName("simsStudentVo")
    var userInfo: UserInfo
)
