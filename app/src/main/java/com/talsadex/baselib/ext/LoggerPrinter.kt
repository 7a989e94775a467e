/*
 * Holds the box-drawing borders and JSON indent for KLog output, and finds the index of the last
 * KLog frame in a stack trace; the frame after it is the caller.
 */
package com.talsadex.baselib.ext

/**
 * KLog 的日志边框与调用栈定位
 */
object LoggerPrinter {
    const val JSON_INDENT = 2

    private const val LINE = "════════════════════════════════════════════════════════"
    const val TOP_BORDER = "╔$LINE"
    const val MIDDLE_BORDER = "╟$LINE"
    const val BOTTOM_BORDER = "╚$LINE"

    /**
     * 返回调用栈中最后一帧 KLog 的下标，下一帧即调用者
     */
    fun getStackOffset(trace: Array<StackTraceElement>): Int {
        var offset = -1
        for (i in trace.indices) {
            if (trace[i].className.startsWith(KLog::class.java.name)) offset = i
        }
        return offset
    }
}
