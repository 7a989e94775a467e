package com.talsadex.student

/**
 * 服务器地址：URL_TYPE 0 测试环境，1 灰度环境，2 生产环境。
 * 地址取自系统属性 student.server.<URL_TYPE>，没有时取 student.server，默认本机
 */
object Route {
    var URL_TYPE: Int = 2

    val BASE_URL: String
        get() = System.getProperty("student.server.$URL_TYPE")
            ?: System.getProperty("student.server", "http://127.0.0.1:8080")

    /** OSS 对象路径的开头，按环境分开 */
    val OSS_FILE_START: String
        get() = arrayOf("test", "pre", "prod")[URL_TYPE]
}
