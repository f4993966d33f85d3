/*
 * A ViewPager adapter that shows each PhotoInfo in the list as a zoomable image page, loaded
 * through Fresco from a remote URL or a local file. instantiateItem builds a page with
 * getNormalPreview and adds it to the pager, and destroyItem detaches the image controller and
 * removes the page. Each page reads the list, maxZoomScale and the screen-based resize size when
 * it is built. It looks up the click listener only when a single tap is confirmed. Because
 * getItemPosition always returns POSITION_NONE, notifyDataSetChanged rebuilds every page, so
 * removals show at once.
 */
package com.calverex.smart.gallery.preview.adapter

import android.content.Context
import android.graphics.drawable.Animatable
import android.net.Uri
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.controller.ControllerListener
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.gallery.preview.R
import com.calverex.smart.gallery.preview.widget.draweeview.AbstractAnimatedZoomableController
import com.calverex.smart.gallery.preview.widget.draweeview.DoubleTapGestureListener
import com.calverex.smart.gallery.preview.widget.draweeview.ZoomableDraweeViewSupport
import com.calverex.smart.gallerypick.bean.PhotoInfo
import java.io.File
import kotlin.math.max

class ImagePreviewAdapter(
    context: Context,
    photoList: List<PhotoInfo>,
    maxScale: Float
) : PagerAdapter() {
    /**
     * These defaults of 1000 by 1000 stay in place only if reading the display metrics throws; the
     * pair becomes the ResizeOptions target for every decoded image.
     */
    private var width = 1000
    private var height = 1000

    private var mContext: Context? = null
    private var galleryViewClickListener: OnGalleryViewClickListener? = null
    private var list: List<PhotoInfo>

    private var maxZoomScale: Float = 0f


    init {
        try {
            width = context.resources.displayMetrics.widthPixels
            // The height is half the screen height, but never less than the width: on 1080x2400 it
            // is max(1200, 1080) = 1200, and on 1080x1920 it is max(960, 1080) = 1080.
            height = max((context.resources.displayMetrics.heightPixels * 0.5).toInt().toDouble(), width.toDouble()).toInt()
        } catch (e: Exception) {
            L.w(TAG, "ImagePreviewAdapter  $e")
        }
        mContext = context
        list = photoList
        maxZoomScale = maxScale
    }

    private fun getNormalPreview(context: Context, position: Int): View {
        val view = View.inflate(context, R.layout.layout_normal_view, null)
        val drawView = view.findViewById<ZoomableDraweeViewSupport>(R.id.zd_photo_view)
        val loading = view.findViewById<View>(R.id.pb_loading)
        // The cast expects the view's zoomable controller to be an
        // AbstractAnimatedZoomableController; any other type throws ClassCastException here.
        val controller = drawView.zoomableController as AbstractAnimatedZoomableController
        controller.maxScaleFactor = maxZoomScale
        val photoInfo = list[position]
        var uri: Uri? = null
        if (!TextUtils.isEmpty(photoInfo.originalUrl)) {
            // Any URL starting with "http" (https too) is loaded remotely; anything else is treated
            // as a file path. An empty URL leaves uri null.
            uri = if (photoInfo.originalUrl!!.startsWith("http")) {
                Uri.parse(photoInfo.originalUrl)
            } else {
                Uri.fromFile(File(photoInfo.originalUrl!!))
            }
        }
        val hierarchy = drawView.hierarchy as GenericDraweeHierarchy
        hierarchy.w(ScalingUtils.ScaleType.e)
        drawView.setAllowTouchInterceptionWhileZoomed(true)
        drawView.setIsLongpressEnabled(false)
        drawView.setTapListener(object : DoubleTapGestureListener(drawView) {
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                // The listener is read at tap time, so a listener set after the page was built
                // still receives the tap.
                galleryViewClickListener?.onGalleryViewClick()
                return super.onSingleTapConfirmed(e)
            }
        })
        // With a null uri, an empty originalUrl leads to a null request and no image source.
        val imageRequest =
            if (uri != null) ImageRequestBuilder.y(uri).O(ResizeOptions(width, height)).a() else null
        val controllerListener: ControllerListener<ImageInfo?> =
            object : BaseControllerListener<ImageInfo?>() {
                // Both success and failure hide the progress view, so it never stays visible once
                // loading ends.
                override fun onFinalImageSet(id: String, imageInfo: ImageInfo?, animatable: Animatable?) { //加载成功
                    loading.visibility = View.GONE
                }

                override fun onFailure(id: String, throwable: Throwable?) { //加载失败
                    loading.visibility = View.GONE
                }
            }
        val build = (Fresco.g().D(imageRequest) as PipelineDraweeControllerBuilder).C(
            controllerListener
        ).build()
        drawView.controller = build
        // empty click listener so the view consumes clicks
        drawView.setOnClickListener { }
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        // The controller is cleared only when position is still inside the list. After
        // removeItemAtPosition shrinks the list, a stale page may skip this step, but its view is
        // still removed below.
        if (list.isNotEmpty() && position < list.size) {
            val recycleImageView =
                (any as View).findViewById<ZoomableDraweeViewSupport>(R.id.zd_photo_view)
            recycleImageView?.controller = null
        }
        container.removeView(any as View)
    }

    override fun getCount(): Int {
        return list.size
    }

    /**
     * Returns the adapter's own list reference, so changes made through it affect the pages.
     */
    fun getData(): List<PhotoInfo> {
        return list
    }

    /**
     * POSITION_NONE makes the pager discard and recreate every page on each notifyDataSetChanged.
     */
    override fun getItemPosition(any: Any): Int {
        return POSITION_NONE
    }

    override fun getPageTitle(position: Int): CharSequence {
        return ""
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // mContext is assigned in init, so it is non-null whenever pages are built.
        val normalPreview = getNormalPreview(mContext!!, position)
        container.addView(normalPreview)
        return normalPreview
    }

    /**
     * instantiateItem returns the page view itself as the key, so an identity check is enough.
     */
    override fun isViewFromObject(view: View, any: Any): Boolean {
        return view === any
    }

    /**
     * remove the image at a specific position
     *
     * @param position the position of image that need remove
     */
    fun removeItemAtPosition(position: Int) {
        if (list.isNotEmpty() && position < list.size) {
            (list as ArrayList<PhotoInfo>).removeAt(position)
            notifyDataSetChanged()
        }
    }

    fun setData(list: ArrayList<PhotoInfo>) {
        // Nothing is refreshed here; the pager shows the new list only after notifyDataSetChanged
        // is called.
        this.list = list
    }

    fun setGalleryViewClickListener(listener: OnGalleryViewClickListener) {
        galleryViewClickListener = listener
    }

    interface OnGalleryViewClickListener {
        fun onGalleryViewClick()
    }

    /**
     * Set the max zoom scale factor applied to preview images created afterwards.
     */
    fun setMaxScale(maxScale: Float) {
        maxZoomScale = maxScale
    }

    companion object {
        private const val TAG = "ImagePreviewAdapter"
    }
}
