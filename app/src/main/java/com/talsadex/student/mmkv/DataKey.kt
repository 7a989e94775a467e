/*
 * Holds the MMKV key strings shared by the code that stores and reads user and app state;
 * MainActivity reads isFirst, urlType, userToken and deviceModel through them.
 */
package com.talsadex.student.mmkv

object DataKey {
    const val isFirst = "isFirst"
    const val userInfo = "user_info"
    const val userMobile = "user_mobile"
    const val userToken = "user_token"
    const val deviceModel = "device_model"

    const val lastOpen = "last_open"//上次打开APP

    const val urlType = "url_type"//服务器环境类型

    const val urlTypeName = "url_type_name"//当前引用域名

}
