/*
 * One group of period bill entries tagged by the ym string; both fields may be null.
 */
package com.talsadex.student.entity.hour

import com.google.gson.annotations.SerializedName

data class PortalPeriodDetailResponseDto(
	@SerializedName("portalSimsPeriodBillResponseDtoList")
	val itemList: List<PortalSimsPeriodBillResponseDto?>?,
	@SerializedName("ym")
	val ym: String?
)
