/*
 * Wraps the paged result that Gson decodes from the JSON "page" key.
 */
package com.talsadex.student.entity.sparing

import com.google.gson.annotations.SerializedName

data class SparringEntity(@SerializedName("page")
                          val page: PageItem?)
