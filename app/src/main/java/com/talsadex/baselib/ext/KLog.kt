/*
 * Logging singleton that wraps each message in a bordered block showing the thread name and the
 * call site, then writes it to Logcat under one shared tag. Each level method checks the message
 * against logLevel, gets a template with a %s slot from getMethodNames, and fills it with
 * String.format; only d goes through show, which splits long text into chunks. The json method
 * pretty-prints objects and arrays and writes them with println. The tag and the level are mutable
 * global state, so init and changes to logLevel affect every later call.
 */
package com.talsadex.baselib.ext

import android.util.Log
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object KLog {


    @JvmStatic
    fun init(clazz: Class<*>){
        // The tag is global, so the most recent init call sets the tag for every later log.
        TAG = clazz.simpleName
    }

    @JvmStatic
    fun init(tag: String){
        TAG = tag
    }


    /**
     * Lower values are more severe, and a message passes when its level value is at most this one.
     * With WARN(1), e and w print while i and d are dropped; the DEBUG default lets all four
     * through.
     */
    var logLevel : LogLevel = LogLevel.DEBUG
    private var TAG : String = "KLog_"

    @JvmStatic
    fun e(msg : String){
        if (LogLevel.ERROR.value <= logLevel.value && msg.isNotBlank()){
            val methodNames = getMethodNames()
            // The message is passed as a format argument, not as the format string, so percent
            // signs inside it are printed as written.
            val message = String.format(methodNames,msg)
            Log.e(TAG,message)
        }
    }

    @JvmStatic
    fun w(msg : String){
        if (LogLevel.WARN.value <= logLevel.value && msg.isNotBlank()){
            val methodNames = getMethodNames()
            val message = String.format(methodNames,msg)
            Log.w(TAG,message)
        }
    }

    @JvmStatic
    fun i(msg : String){
        if (LogLevel.INFO.value <= logLevel.value && msg.isNotBlank()){
            val methodNames = getMethodNames()
            val message = String.format(methodNames,msg)
            Log.i(TAG,message)
        }
    }

    @JvmStatic
    fun d(msg : String){
        if (LogLevel.DEBUG.value <= logLevel.value && msg.isNotBlank()){
            val methodNames = getMethodNames()
            val message = String.format(methodNames,msg)
            show(LogLevel.DEBUG,TAG,message)
        }
    }

    /**
     * Log Json
     *
     * @param json please json content.
     */
    @JvmStatic
    fun json(json: String) {
        val trimJson = json.trim { it <= ' ' }
        if (trimJson.isBlank()) {
            d("Empty/Null json content")
            return
        }
        try {
            when {
                trimJson.startsWith("{") -> {
                    val jsonObject = JSONObject(trimJson)
                    val message = jsonObject.toString(LoggerPrinter.JSON_INDENT)
                    // Puts the border character after each line break so the indented JSON stays
                    // inside the box. The result goes to println, so neither logLevel nor the tag
                    // is applied.
                    val finalMsg = message.replace(("\n").toRegex(), "\n\u2551 ")
                    println(String.format(getMethodNames(),finalMsg))
                }
                trimJson.startsWith("[") -> {
                    val jsonArray = JSONArray(trimJson)
                    val message = jsonArray.toString(LoggerPrinter.JSON_INDENT)
                    val finalMsg = message.replace(("\n").toRegex(), "\n\u2551 ")
                    println(String.format(getMethodNames(),finalMsg))
                }
                else -> {
                    e("Invalid Json")
                }
            }
        } catch (e: JSONException) {
            e("Invalid Json")
        }
    }

    private fun getMethodNames(): String{
        val sElements = Thread.currentThread().stackTrace
        // The stack element one past the offset returned by LoggerPrinter.getStackOffset supplies
        // the class, method, file and line shown in the header.
        val stackOffset = LoggerPrinter.getStackOffset(sElements)+1
        val string = StringBuilder()
            .append(LoggerPrinter.TOP_BORDER).append("\r\n")
            .append("\u2551 Thread: ").append(Thread.currentThread().name).append("\r\n")
            .append(LoggerPrinter.MIDDLE_BORDER).append("\r\n")
            .append("\u2551 ").append(sElements[stackOffset].className).append(".")
            .append(sElements[stackOffset].methodName).append("  (")
            .append(sElements[stackOffset].fileName).append(":")
            .append(sElements[stackOffset].lineNumber).append(")").append("\r\n")
            .append(LoggerPrinter.MIDDLE_BORDER).append("\r\n")
            .append("\u2551 ").append("%s").append("\r\n")
            .append(LoggerPrinter.BOTTOM_BORDER).append("\r\n")
            .toString()
        return string
    }

    /**
     * 判断msg是否为空的扩展
     */
    fun String.isBlank(msg: String): Boolean{
        return msg.length == 0
    }

    /**
     * 判断msg不为空白的扩展
     */
    fun String.isNotBlank(msg: String): Boolean{
        return !msg.isBlank()
    }


    private fun show(type: LogLevel, tag: String?, msg: String?) {
        if (tag == null || tag.isEmpty() || msg == null || msg.isEmpty())
            return

        // Segments are 3072 characters long. A 7000-character message is logged as 0 to 3072, then
        // 3072 to 6144, then 6144 to 7000; the last piece is taken by substring(currentIndex) once
        // the length is at most endIndex.
        val segmentSize = 3 * 1024
        val trimMsg = msg.trim { it <= ' ' }
        // 按段输出，避免单条日志过长被截断
        var currentIndex = 0
        while (currentIndex < trimMsg.length) {
            val endIndex = currentIndex + segmentSize
            val substring = if (trimMsg.length <= endIndex) {
                trimMsg.substring(currentIndex)
            } else {
                trimMsg.substring(currentIndex, endIndex)
            }
            when(type){
                LogLevel.INFO -> Log.i(tag, substring.trim { it <= ' ' })
                LogLevel.DEBUG -> Log.d(tag, substring.trim { it <= ' ' })
                LogLevel.WARN -> Log.w(tag, trimMsg)
                LogLevel.ERROR -> Log.w(tag, trimMsg)
            }
            currentIndex = endIndex
        }

    }




    enum class LogLevel(
        val value : Int
    ){
        ERROR(0),
        WARN(1),
        INFO(2),
        DEBUG(3),
    }
}
