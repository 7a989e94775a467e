/*
 * Three nullable Double period figures parsed by Gson; nothing here ties them together, so each
 * may be null on its own.
 */
package com.talsadex.student.entity.hour

import com.google.gson.annotations.SerializedName

data class PortalPricingSimsStudentResponseDto(
	@SerializedName("accumulatiPeriod")
	val accumulatiPeriod: Double?,
	@SerializedName("surplusPeriod")
	val surplusPeriod: Double?,
	@SerializedName("totalPeriod")
	val totalPeriod: Double?
)
