/*
 * Mutable holder for one image's file name, sort number and web URL. Every field stays null unless
 * the second constructor sets it.
 */
package com.talsadex.student.entity.classtable.music

/**
 * 上传图片实体
 */
class UploadImageEntity {
    var fileName:String?=null
    var sortNo:String?=null
    var webUrl: String?=null


    constructor()

    constructor(fileName: String?, sortNo: String, webUrl: String?) {
        this.fileName = fileName
        this.sortNo = sortNo
        this.webUrl = webUrl
    }
}
