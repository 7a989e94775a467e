package com.talsadex.student.entity.hour

import com.google.gson.annotations.SerializedName

/**
 * One pricing resource entry with its name, a Double periods limit and a use-status string, all
 * nullable.
 */
data class PortalSimsPricingResResponse(
	@SerializedName("periodsLimit")
	val periodsLimit: Double?,
	@SerializedName("pricingResName")
	val pricingResName: String?,
	@SerializedName("useStatus")
	val useStatus: String?
)
