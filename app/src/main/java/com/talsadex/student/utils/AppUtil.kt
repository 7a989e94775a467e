/*
 * Gathers the app's shared UI and session helpers into one singleton. It configures the kongzue
 * dialog library globally and does simple input and device checks. It loads images through the
 * Glide GlideApp API with fixed error and placeholder colours, formats numbers and restyles text.
 * It also logs the user out by clearing the stored token and restarting at the login screen.
 */
package com.talsadex.student.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.talsadex.baselib.image.GlideApp
import com.talsadex.student.R
import com.talsadex.student.ui.login.LoginActivity
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.kongzue.dialog.util.DialogSettings
import com.kongzue.dialog.v3.Notification
import com.tencent.mmkv.MMKV

import java.text.DecimalFormat

object AppUtil {
    /**
     * 初始化弹出框
     */
    @JvmStatic
    fun initDialogSetting(context: Context) {
        // These are global static settings, so this should run once before any dialog is shown.
        // checkRenderscriptSupport comes before init so that blur is set up against the device's
        // capabilities.
        DialogSettings.isUseBlur = true
        DialogSettings.modalDialog = true
        DialogSettings.style = DialogSettings.STYLE.STYLE_IOS
        DialogSettings.theme = DialogSettings.THEME.LIGHT
        DialogSettings.tipTheme = DialogSettings.THEME.DARK
        Notification.mode = Notification.Mode.TOAST
        DialogSettings.checkRenderscriptSupport(context)
        DialogSettings.init()
    }

    @JvmStatic
    fun isValidAccount(phoneNum: String): Boolean {
        if (phoneNum.isEmpty()) {
            return false
        }
        return phoneNum.length >= 11
    }

    @JvmStatic
    fun isPadDevice(context: Context): Boolean {
        // Masks out the size bits of screenLayout. Because the size constants rise from small to
        // xlarge, both LARGE and XLARGE count as a pad.
        return (context.resources.configuration.screenLayout
                and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    @JvmStatic
    @SuppressLint("CheckResult")
    fun loadRoundImage(context: Context, url: Any?, view: ImageView) {
        // Applies centerCrop, then circleCrop, to give a round image. There is no placeholder, and
        // a failed load shows the color_tab_black colour.
        GlideApp.with(context)
            .load(url)
            .error(R.color.color_tab_black)
            .centerCrop()
            .circleCrop()
            .into(view)
    }

    @JvmStatic
    @SuppressLint("CheckResult")
    fun loadImage(context: Context, url: Any?, view: ImageView) {
        // Disk caching is off, so each load fetches the source again unless Glide's memory cache
        // still holds it. The colorD8 colour shows both while loading and on failure.
        GlideApp.with(context)
            .load(url)
            .error(R.color.colorD8)
            .centerCrop()
            .placeholder(R.color.colorD8)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .into(view)
    }

    @JvmStatic
    @SuppressLint("CheckResult")
    fun loadImage(context: Context, url: Any?, view: ImageView, width: Int, height: Int) {
        // override makes Glide decode at the given pixel width and height instead of the view's
        // measured size.
        GlideApp.with(context)
            .load(url)
            .error(R.color.colorD8)
            .centerCrop()
            .placeholder(R.color.colorD8)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .override(width, height)
            .into(view)
    }

    @JvmStatic
    @SuppressLint("CheckResult")
    fun loadImageFit(context: Context, url: Any?, view: ImageView) {
        // Uses fitCenter, so the whole image stays visible inside the view instead of being
        // cropped.
        GlideApp.with(context)
            .load(url)
            .error(R.color.colorD8)
            .fitCenter()
            .placeholder(R.color.colorD8)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .into(view)
    }

    //去掉多余的小数位，如5.0显示为5
    @JvmStatic
    fun doubleTrans(num: Double): String {
        // Up to 11 fraction digits are kept, and trailing zeros are dropped. So 5.0 gives "5",
        // 2.50 gives "2.5", and more digits than 11 are rounded.
        return DecimalFormat("###################.###########").format(num)

    }

    @JvmStatic
    fun clearDataLogout(context: Context) {
        // Writes an empty token into the default MMKV store. The same reset is done by
        // ParserTool.checkBaseResult when a response code is -1.
        MMKV.defaultMMKV().encode("user_token","")
        val intent = Intent(context, LoginActivity::class.java)
        // NEW_TASK with CLEAR_TASK removes every activity in the existing task, so the back button
        // cannot return to logged-in screens. NEW_TASK also allows a non-Activity context.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        context.startActivity(intent)

    }

    /**
     * 更改部分文字字体大小
     *
     */
    @JvmStatic
    fun setResizeTextView(context: Context, content: String, tvView: TextView) {
        // Both spans cover only the last character, which is greyed and shrunk to 40% size. For
        // "98分", only "分" changes. The content needs at least one character.
        val ss = SpannableString(content)
        val colorSpan =
            ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_tab_gray))
        ss.setSpan(
            colorSpan,
            content.length - 1,
            content.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )

        val sizeSpan = RelativeSizeSpan(0.4f)
        ss.setSpan(
            sizeSpan,
            content.length - 1,
            content.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        tvView.text = ss
    }


}
