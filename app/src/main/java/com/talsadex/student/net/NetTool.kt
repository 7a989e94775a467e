/*
 * Builds OkHttp request bodies from parameter maps: URL-encoded forms, JSON bodies serialised with
 * Gson, and multipart forms carrying files. The form and multipart builders drop null map values.
 * Each call creates its own builder and Gson instance, so the object keeps no state between calls.
 */
package com.talsadex.student.net

import com.talsadex.baselib.ext.KLog
import com.google.gson.Gson
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File
import java.util.HashMap

object NetTool {
    /**
     * 获取FormBody.
     *
     * @param [params] 参数
     * @return [RequestBody]
     * */
    fun getBody(params: HashMap<String, String?>): RequestBody {
        // Null values are skipped, so their keys are left out of the encoded form rather than sent
        // empty.
        val formBuilder = FormBody.Builder()
        for ((key, value) in params) {
            value?.let { formBuilder.add(key, it) }
        }
        return formBuilder.build()
    }

    /**
     * 获取ObjBody.
     *
     * @param [params] 参数
     * @return [RequestBody]
     * */
    fun getObjBody(params: HashMap<String, Any?>): RequestBody {
        val formBuilder = FormBody.Builder()
        for ((key, value) in params) {
            // Strings go in unchanged; any other non-null value becomes its Gson JSON text, e.g. a
            // list of 1 and 2 is sent as the field value [1,2].
            value?.let { formBuilder.add(key, if(value is String) value else Gson().toJson(value)) }
        }
        return formBuilder.build()
    }

    /**
     * 获取JsonBody.
     *
     * @param [params] 参数
     * @return [RequestBody]
     * */
    fun getJsonBody(params: HashMap<String, String>): RequestBody {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(params))
    }

    /**
     * 获取getJsonObjBody.
     *
     * @param [params] 参数
     * @return [RequestBody]
     * */
    fun getJsonObjBody(params: HashMap<String, Any?>): RequestBody {
        // The whole map is serialised once, and that same text is logged at error level and then
        // sent as the JSON body.
        val json = Gson().toJson(params)
        KLog.e("post：$json")
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)
    }

    fun getFileBody(params: HashMap<String, String?>): RequestBody {
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        // Only the image entry of the map is read, as a file path that gives both the part's file
        // name and its content; other entries are not sent.
        builder.addFormDataPart("image", File(params["image"]).name,
            RequestBody.create(MediaType.parse("image/*"), File(params["image"])))
        return builder.build()
    }

    fun getFileWithParamsBody(params: HashMap<String, String?>,files:List<File>): RequestBody {
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        for ((key, value) in params) {
            value?.let { builder.addFormDataPart(key, it) }
        }
        // Text fields are added first, then every file under the same part name "files"; OkHttp's
        // build throws IllegalStateException if no part at all was added.
        files.forEach { file->
        builder.addFormDataPart("files", file.name, RequestBody.create(MediaType.parse("image/*"), file))
        }
        return builder.build()
    }

    fun getXLogFileWithParamsBody(params: HashMap<String, String?>,file: File): RequestBody {
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        for ((key, value) in params) {
            value?.let { builder.addFormDataPart(key, it) }
        }
        builder.addFormDataPart("file", file.name, RequestBody.create(MediaType.parse("image/*"), file))
        return builder.build()
    }
}
