package com.talsadex.student.ui.sparring

import com.talsadex.student.entity.BaseEntity
import com.talsadex.student.entity.sparing.SparringDetailEntity
import com.google.gson.reflect.TypeToken

/**
 * Gson type token that keeps the SparringDetailEntity argument of BaseEntity for the typed detail
 * parse.
 */
class SparringDetailEntityType  : TypeToken<BaseEntity<SparringDetailEntity>>() {}
