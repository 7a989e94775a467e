/*
 * Gson type token for BaseEntity<SparringEntity> that keeps the generic argument, so the list
 * reply parses into typed records.
 */
package com.talsadex.student.ui.sparring

import com.talsadex.student.entity.BaseEntity
import com.talsadex.student.entity.sparing.SparringEntity
import com.google.gson.reflect.TypeToken

class SparringRecordsTypeToken: TypeToken<BaseEntity<SparringEntity>>() {
}
