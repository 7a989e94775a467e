/*
 * Marker annotation with runtime retention, so reflection can see it where applied.
 */
package com.talsadex.student.entity.classtable

@Retention(AnnotationRetention.RUNTIME)
annotation class NoArg
