/*
 * Turns JSON strings into objects and lists with Gson and org.json. It also checks wrapped server
 * responses. getBaseResult parses a BaseEntity wrapper, and checkBaseResult then decides whether
 * its payload can be used. Where the code is expired it clears the stored token and sends the user
 * to login. The object and list parsers log and return null on malformed input, except
 * jsonToArrayList, which lets exceptions reach the caller.
 */
package com.talsadex.student.utils

import android.content.Context
import android.content.Intent

import com.talsadex.baselib.ext.KLog
import com.talsadex.student.entity.BaseEntity
import com.talsadex.student.ui.login.LoginActivity
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.tencent.mmkv.MMKV

import org.json.JSONArray

object ParserTool {

    /**
     * Returns false for a null entity and for code -1, and true for every other code. Code -1 also
     * triggers a logout that clears the task stack.
     */
    fun <T> checkBaseResult(context: Context, baseEntity: BaseEntity<T>?): Boolean {
        if (baseEntity == null)
            return false
        else if (baseEntity.code == -1) {
            MMKV.defaultMMKV().encode("user_token","")
            val intent = Intent(context, LoginActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            context.startActivity(intent)
            return false
        } else
            return true
    }

    @Suppress("UNCHECKED_CAST")
    inline fun <reified T> getBaseResult(pData: String?): BaseEntity<T>? {
        val gson = Gson()
        val type = object : TypeToken<BaseEntity<T>>() {}.type
        var result: BaseEntity<T>? = null
        try {
            result = gson.fromJson(pData, type)
        } catch (e: Exception) {
            KLog.e("====================== Paras obj ======================" + e.message)
            result = null
        }

        return result
    }

    /**
     * 解析Json数据
     *
     * @param pData 数据（String）
     * @param pClass 类（T：E）
     * @return 类（T）
     */
    fun <T> getObjectByJson(pData: String?, pClass: Class<T>): Any? {

        var result: Any? = null
        try {
            val gson = Gson()

            result = gson.fromJson(pData, pClass)
        } catch (e: Exception) {
            KLog.e("====================== Paras obj ======================" + e.message)
            result = null
        }

        return result
    }

    fun getArrByJson(pData: String?): Array<String?>? {
        var pAllTypeArray: Array<String?>? = null
        try {
            val mainJsonArr = JSONArray(pData)
            // The array is sized to the JSON array, and empty strings are skipped. Those slots
            // stay null, so indices still match the JSON positions.
            pAllTypeArray = arrayOfNulls(mainJsonArr.length())
            for (i in 0 until mainJsonArr.length()) {
                val str=mainJsonArr.getString(i)
                if(str==null||str.isEmpty())
                    continue
                pAllTypeArray[i] = str
            }

        } catch (e: Exception) {
            // If the text is not a JSON array, the method returns null. A failure partway through
            // the loop returns the slots filled so far.
            KLog.e("====================== Paras List ======================" + e.message)
        }

        return pAllTypeArray
    }

    /**
     * 解析Json数据
     *
     * @param pData 数据（String）
     * @param pClass 类（List<T>）
     * @return 类（List<T>）
     */
    @Suppress("UNCHECKED_CAST")
    fun <T, E> getListByJson(pData: String?, pClass: Class<T>): ArrayList<E>? {

        if (pData == null) {
            // A null input throws before anything is parsed. Malformed text is caught instead and
            // gives null.
            throw NullPointerException()
        }
        KLog.e(pData)
        var arrayList: ArrayList<Any>? = ArrayList<Any>()
        try {
            val mainJsonArr = JSONArray(pData)
            for (i in 0 until mainJsonArr.length()) {
                // Each element is turned back into a string and parsed on its own. An element Gson
                // rejects is dropped, so the list can be shorter than the JSON array.
                val str = mainJsonArr.getString(i)
                val t : Any? = getObjectByJson<T>(str, pClass)
                if(t!=null)
                    arrayList!!.add(t)
            }

        } catch (e: Exception) {
            KLog.e("====================== Paras List ======================" + e.message)
            arrayList = null

        }

        // The cast is unchecked: E is never compared with pClass. A mismatch only shows up when an
        // element is read as E.
        return arrayList as ArrayList<E>?
    }


    @Suppress("UNCHECKED_CAST")
    fun <T> jsonToArrayList(json: String?, clazz: Class<T>): ArrayList<T> {
        val type = object : TypeToken<ArrayList<JsonObject>>() {}.type
        // Every element has to be a JSON object. There is no try block, so a malformed string or a
        // wrong element type throws to the caller.
        val jsonObjects = Gson().fromJson<Any>(json, type) as ArrayList<JsonObject>
        val arrayList = ArrayList<T>()
        for (jsonObject in jsonObjects) {
            arrayList.add(Gson().fromJson(jsonObject, clazz))
        }
        return arrayList
    }


}
