/*
 * Gson-mapped response holding student period figures and a list of pricing entries; parsing
 * follows the annotated keys, not the property names.
 */
package com.talsadex.student.entity.hour

import com.google.gson.annotations.SerializedName

data class HourEntity(
	@SerializedName("portalPricingSimsStudentResponseDto")
	val studentResponseDto: PortalPricingSimsStudentResponseDto?,
	@SerializedName("portalSimsPricingResResponseList")
	val pricingList: List<PortalSimsPricingResResponse?>?
)
