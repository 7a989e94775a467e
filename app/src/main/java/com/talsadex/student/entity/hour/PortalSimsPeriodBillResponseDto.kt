/*
 * One period bill entry: name, type code with its display text, direction, createTime kept as a
 * raw string, period amount and student id.
 */
package com.talsadex.student.entity.hour

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, and Gson does no date parsing or validation when filling them.
 */
data class PortalSimsPeriodBillResponseDto(
	@SerializedName("billName")
	val billName: String?,
	@SerializedName("billType")
	val billType: String?,
	@SerializedName("billTypeDictText")
	val billTypeDictText: String?,
	@SerializedName("createTime")
	val createTime: String?,
	@SerializedName("direction")
	val direction: String?,
	@SerializedName("periods")
	val periods: Double?,
	@SerializedName("studentId")
	val studentId: String?
)
