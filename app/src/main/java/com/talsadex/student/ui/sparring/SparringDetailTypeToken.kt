/*
 * Gson type token that keeps the full generic type of SparringDetailEntity for parsing detail
 * JSON.
 */
package com.talsadex.student.ui.sparring

import com.talsadex.student.entity.sparing.SparringDetailEntity
import com.google.gson.reflect.TypeToken

class SparringDetailTypeToken : TypeToken<SparringDetailEntity>() {
}
