/*
 * Data holder with a single string field and, unlike its sibling entities, no Gson name
 * annotation.
 */
package com.talsadex.student.entity.leason

data class CameraStatus(val CAMERA_TEACHER: String)
