/*
 * Serves PictureSelector's image loading through Glide. Every overload ends in
 * Glide.with(context).load(url).into(imageView), and they differ only in decode type and in
 * whether a fixed size with center crop applies. One instance is created with the companion and
 * returned by createGlideEngine.
 */
package com.talsadex.student

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView

/**
 * PictureSelector 的图片加载，用 Glide
 */
class GlideEngine private constructor() : ImageEngine {

    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).into(imageView)
    }

    override fun loadImage(
        context: Context, url: String, imageView: ImageView,
        longImageView: SubsamplingScaleImageView?, callback: OnImageCompleteCallback?
    ) {
        // The loading callbacks wrap only the start of the request, since Glide loads
        // asynchronously, so onHideLoading follows right away.
        callback?.onShowLoading()
        // Long images also go to the plain ImageView, and the subsampling view is hidden.
        longImageView?.visibility = View.GONE
        imageView.visibility = View.VISIBLE
        Glide.with(context).load(url).into(imageView)
        callback?.onHideLoading()
    }

    override fun loadImage(context: Context, url: String, imageView: ImageView, longImageView: SubsamplingScaleImageView?) {
        loadImage(context, url, imageView, longImageView, null)
    }

    override fun loadFolderImage(context: Context, url: String, imageView: ImageView) {
        // Folder covers decode as a bitmap, so a GIF shows a still frame, at 180 by 180 with
        // center crop.
        Glide.with(context).asBitmap().load(url).override(180, 180).centerCrop().into(imageView)
    }

    override fun loadAsGifImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).asGif().load(url).into(imageView)
    }

    override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
        // Defaults to 200 by 200.
        loadGridImage(context, url, imageView, 200, 200)
    }

    /** 网格里的缩略图，按给定宽高裁剪 */
    fun loadGridImage(context: Context, url: String, imageView: ImageView, width: Int, height: Int) {
        Glide.with(context).load(url).override(width, height).centerCrop().into(imageView)
    }

    companion object {
        private val instance = GlideEngine()

        @JvmStatic
        fun createGlideEngine(): GlideEngine = instance
    }
}
