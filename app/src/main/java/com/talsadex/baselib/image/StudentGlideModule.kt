package com.talsadex.baselib.image

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

/**
 * Glide 的编译器由它生成 GlideApp
 */
@GlideModule
class StudentGlideModule : AppGlideModule()
