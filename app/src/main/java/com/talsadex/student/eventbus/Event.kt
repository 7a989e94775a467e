package com.talsadex.student.eventbus

/**
 * EventBus 事件，code 区分事件类型
 */
class Event<T>(val code: Int, val data: T? = null)
