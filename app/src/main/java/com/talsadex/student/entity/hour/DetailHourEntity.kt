/*
 * Gson-mapped response pairing one bill-type summary with a list of period details; the list and
 * each of its elements may be null.
 */
package com.talsadex.student.entity.hour

import com.google.gson.annotations.SerializedName

data class DetailHourEntity(
	@SerializedName("portalPeriodBillTypeResponseDto")
	val portalPeriodBillTypeResponseDto: PortalPeriodBillTypeResponseDto?,
	@SerializedName("portalPeriodDetailResponseDtoList")
	val detailList: List<PortalPeriodDetailResponseDto?>?
)
