/*
 * Converts a server time string to epoch milliseconds using the device's default time zone and
 * locale. It returns 0 for null, empty or unparsable input.
 */
package com.talsadex.student.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 服务器时间字符串（yyyy-MM-dd HH:mm:ss）的换算
 */
object TimeUtils {
    /** 时间字符串转毫秒，空或格式不对时为 0 */
    fun getTimeByStr(time: String?): Long {
        if (time.isNullOrEmpty()) return 0
        return try {
            // parse(String) reads from the start of the text and may ignore anything after a
            // matching prefix.
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(time)?.time ?: 0
        } catch (e: ParseException) {
            0
        }
    }
}
