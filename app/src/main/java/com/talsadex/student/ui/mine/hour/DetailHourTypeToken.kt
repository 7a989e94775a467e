package com.talsadex.student.ui.mine.hour

import com.talsadex.student.entity.BaseEntity
import com.talsadex.student.entity.hour.DetailHourEntity
import com.google.gson.reflect.TypeToken

/**
 * 课时详情解析类型
 */
class DetailHourTypeToken : TypeToken<BaseEntity<DetailHourEntity>>() {

}
