/*
 * Shows a swipeable, full-screen preview of a list of sheet-music pages passed in through the
 * launching Intent, with a one-based "current of total" counter in the title bar. initPrams copies
 * the extras into fields first, and initView then builds the pager, counter and bottom bar from
 * those fields. The edit button sends an edit request for the book id and name; on success it
 * opens UploadMusicActivity with the same page list. When that screen returns result code 1000,
 * this screen passes 1000 back to its own caller and closes. Page views come from an inner
 * PagerAdapter that caches them by position.
 */
package com.talsadex.student.ui.music

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.talsadex.student.GlideEngine
import com.talsadex.student.R
import com.talsadex.student.base.BaseCustomActivity
import com.talsadex.student.entity.BaseEntity
import com.talsadex.student.net.RetrofitClient
import com.talsadex.student.net.StringObserver
import com.talsadex.student.utils.AppUtil
import com.talsadex.student.utils.ParserTool
import com.google.gson.Gson
import com.kongzue.dialog.v3.TipDialog
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.photoview.PhotoView
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView
import kotlinx.android.synthetic.main.activity_music_preview.*

import java.io.File

class MusicPreviewActivity : BaseCustomActivity() {
    override fun getLayoutId(): Int = R.layout.activity_music_preview
    /**
     * Page list from the "images" extra; if the extra is missing it stays an empty list, so the
     * counter's total reads 0.
     */
    private var imageEntities: List<PreViewEntity>? = ArrayList()
    /**
     * Index of the visible page: it starts from the "position" extra and onPageSelected updates
     * it.
     */
    private var position = 0
    private var adapter: SimpleFragmentAdapter? = null
    /**
     * Stays empty when the launcher passed no book id, and initView then hides the bottom edit
     * bar.
     */
    private var mBookId: String = ""
    private var mOpernName: String = ""
    /**
     * When true, the bottom bar is hidden even if a book id was passed.
     */
    private var isHidden: Boolean = false

    override fun initPrams() {
        // Each extra is copied only when present, so a missing one leaves the field's default in
        // place.
        intent.getParcelableArrayListExtra<PreViewEntity>("images")?.apply {
            imageEntities = this
        }
        position = intent.getIntExtra("position", 0)
        intent.getStringExtra("book_id")?.apply {
            mBookId = this
        }
        intent.getStringExtra("opern_name")?.apply {
            mOpernName = this
        }
        isHidden = intent.getBooleanExtra("isHidden", false)
    }

    override fun initView() {
        setStatusBar(R.color.color_white,true)
        tv_title.text = "乐谱详情"
        tv_right.visibility = View.VISIBLE
        // The bottom bar is shown only when a book id was passed.
        rl_bottom.visibility = if (mBookId.isEmpty()) View.GONE else View.VISIBLE
        // The counter is one-based: at position 2 of a 5-page list, the format string gets 3 and
        // 5.
        tv_right.text = getString(
            R.string.picture_preview_image_num,
            position + 1,
            imageEntities?.size
        )
        adapter = SimpleFragmentAdapter()
        viewpager.adapter = adapter
        // This is set after the adapter is assigned, so the pager has a page count when it applies
        // the starting page.
        viewpager.currentItem = position
        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int, positionOffset: Float, positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                tv_right.text = getString(
                    R.string.picture_preview_image_num,
                    position + 1,
                    imageEntities?.size
                )
                // The qualifier writes the activity's field, not the listener parameter of the
                // same name.
                this@MusicPreviewActivity.position = position
            }
        })
        // This runs after the book-id rule above, so the flag overrides it.
        if (isHidden) {
            rl_bottom.visibility = View.GONE
        }
    }

    override fun initListener() {
        rl_left.setOnClickListener {
            finish()
        }
        btn_edit.setOnClickListener {
            editMusic(mBookId, mOpernName)
        }
    }

    /**
     * Sends id and opernName to "/simsOpern/edit" through RetrofitClient.get. If
     * ParserTool.checkBaseResult rejects the response, all handling stops. A successful result
     * opens the upload screen with the current pages, an empty string, true, the id and the name.
     * Otherwise the server message is shown as a warning, and a network failure shows an error
     * tip.
     */
    private fun editMusic(id: String, opernName: String) {
        val params = HashMap<String, String?>()
        params["id"] = id
        params["opernName"] = opernName
        RetrofitClient.getInstance().get("/simsOpern/edit",
            params,
            object : StringObserver() {
                override fun onSuccess(resultJson: String?) {
                    // A null response body is ignored without any message.
                    resultJson?.apply {
                        val baseEntity = Gson().fromJson(this, BaseEntity::class.java)
                        if (!ParserTool.checkBaseResult(this@MusicPreviewActivity, baseEntity)) {
                            return
                        }
                        if (baseEntity.isSuccessful()) {
                            UploadMusicActivity.toUploadMusicActivity(
                                this@MusicPreviewActivity,
                                imageEntities as ArrayList<PreViewEntity>,
                                "",true,id,opernName
                            )
                        } else {
                            TipDialog.show(
                                this@MusicPreviewActivity, baseEntity.message,
                                TipDialog.TYPE.WARNING
                            )
                        }
                    }
                }

                override fun onFail(e: Throwable?) {
                    TipDialog.show(this@MusicPreviewActivity, "请求错误", TipDialog.TYPE.ERROR)
                }
            })
    }

    override fun onDestroy() {
        // Empties the adapter's view cache before the activity is torn down.
        adapter?.clear()
        super.onDestroy()
    }

    /**
     * Inflated page views are kept in a SparseArray keyed by page position. Returning to a page
     * reuses its view and loads the image into it again.
     */
    inner class SimpleFragmentAdapter : PagerAdapter() {
        /**
         * Eviction threshold: destroyItem drops cache entries only while more than 20 views are
         * cached.
         */
        val MAX_CACHE_SIZE = 20
        private var mCacheView: SparseArray<View>? = SparseArray<View>()
        /**
         * After emptying the cache, this sets the cache reference itself to null; onDestroy calls
         * it.
         */
        fun clear() {
            mCacheView?.apply {
                clear()
                mCacheView = null
            }
        }

        /**
         * Treats position as an index into the SparseArray's entries rather than as a key;
         * out-of-range values do nothing.
         */
        fun removeCacheView(position: Int) {
            mCacheView?.apply {
                if (position < size()) {
                    removeAt(position)
                }
            }
        }

        /**
         * POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged and
         * rebuild it.
         */
        override fun getItemPosition(`object`: Any): Int {
            return POSITION_NONE
        }

        override fun getCount(): Int {
            // A null list gives zero pages.
            return if (imageEntities != null) imageEntities!!.size else 0
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // The key that instantiateItem returns for a page is the page view itself.
            return view === `object`
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
            // With 21 views cached, the page being left loses its cache entry; with 20 or fewer,
            // it stays cached.
            val cacheSize: Int = mCacheView!!.size()
            if (cacheSize > MAX_CACHE_SIZE) {
                mCacheView?.remove(position)
            }
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Looks up the cache by position key; on a miss, it inflates a new view and stores it
            // under that key.
            var contentView = mCacheView!![position]
            if (contentView == null) {
                contentView =
                    LayoutInflater.from(container.context)
                        .inflate(R.layout.view_image_preview, container, false)
                mCacheView?.put(position, contentView)

            }
            val imageView: PhotoView = contentView.findViewById(R.id.preview_image)
            val longImg: SubsamplingScaleImageView =
                contentView.findViewById(R.id.longImg)
            val media: PreViewEntity = imageEntities!![position]
            if (media != null) {
                val path = "${
                    media.imageUrl
                }"
                // Local files are loaded by AppUtil.loadImage into the PhotoView only. Remote URLs
                // go through GlideEngine, which also receives the long-image view.
                if (media.isFile) {
                    AppUtil.loadImage(this@MusicPreviewActivity, File(media.imageUrl), imageView)
                } else {
                    GlideEngine.createGlideEngine().loadImage(
                        contentView.context, path, imageView, longImg,
                        object : OnImageCompleteCallback {
                            override fun onShowLoading() {
                            }

                            override fun onHideLoading() {
                            }
                        })
                }
            }
            // The view is added at child index 0, and the same view is returned as the page key.
            container.addView(contentView, 0)
            return contentView
        }
    }

    companion object {
        /**
         * Preview-only launch: without a book id the edit bar is hidden, and startActivity means
         * no result comes back.
         */
        fun toMusicPreviewActivity(
            context: Context,
            item: ArrayList<PreViewEntity>,
            position: Int
        ) {
            val intent = Intent(context, MusicPreviewActivity::class.java)
            intent.putParcelableArrayListExtra("images", item)
            intent.putExtra("position", position)
            context.startActivity(intent)
        }

        /**
         * Starts with request code 1000 so that the caller receives the 1000 result relayed by
         * onActivityResult.
         */
        fun toMusicPreviewActivity(
            context: Activity,
            item: ArrayList<PreViewEntity>,
            position: Int,
            bookId: String,opernName :String
        ) {
            val intent = Intent(context, MusicPreviewActivity::class.java)
            intent.putParcelableArrayListExtra("images", item)
            intent.putExtra("position", position)
            intent.putExtra("book_id", bookId)
            intent.putExtra("opern_name", opernName)
            context.startActivityForResult(intent, 1000)
        }

        /**
         * Same as the overload above, but also passes isHidden to force the bottom bar hidden.
         */
        fun toMusicPreviewActivity(
            context: Activity,
            item: ArrayList<PreViewEntity>,
            position: Int,
            bookId: String,opernName :String,isHidden: Boolean
        ) {
            val intent = Intent(context, MusicPreviewActivity::class.java)
            intent.putParcelableArrayListExtra("images", item)
            intent.putExtra("position", position)
            intent.putExtra("book_id", bookId)
            intent.putExtra("opern_name", opernName)
            intent.putExtra("isHidden", isHidden)
            context.startActivityForResult(intent, 1000)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Tests resultCode, not requestCode: a 1000 from the upload screen is passed up to this
        // screen's caller and this screen closes.
        if (resultCode == 1000) {
            setResult(1000)
            finish()
        }
    }

}
