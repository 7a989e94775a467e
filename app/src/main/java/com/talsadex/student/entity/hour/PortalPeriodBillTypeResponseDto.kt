/*
 * Two nullable Double totals that Gson fills from the matching keys; an absent key leaves its
 * total null.
 */
package com.talsadex.student.entity.hour

import com.google.gson.annotations.SerializedName

data class PortalPeriodBillTypeResponseDto(
	@SerializedName("billTypeMonth")
	val billTypeMonth: Double?,
	@SerializedName("billTypeSum")
	val billTypeSum: Double?
)
