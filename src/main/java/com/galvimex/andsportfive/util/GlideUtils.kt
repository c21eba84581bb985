/*
 * Turns Glide request chains into one-call loaders that show a URL, file or resource in an
 * ImageView with a given scaling or transformation. Most loaders build a request on the view's
 * context, set a scale or transformation, then apply an optional placeholder and dontAnimate
 * before loading into the view. The two-argument loadFitCenter instead decodes a Bitmap, rescales
 * it in code to fit a 500 dp square, and resizes the view's layout params to match. The NoCache
 * loaders bypass both the disk and the memory cache.
 */
package com.galvimex.andsportfive.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.support.annotation.DrawableRes
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.facebook.FacebookSdk
import com.galvimex.andsportfive.util.transformation.TopCropCircleTransformation
import com.galvimex.andsportfive.view.TopCropImageView

import java.io.File
import java.util.NoSuchElementException

import jp.wasabeef.glide.transformations.CropCircleTransformation
import jp.wasabeef.glide.transformations.CropTransformation

/**
 * Helpers for work with [Glide] library
 *
 * Example
 * "GlideUtils.loadCenterCrop(yourImageView, "http://images.example/anyImage.png")" - for simple load
 */

object GlideUtils {

    @JvmStatic
    fun loadCenterCrop(imageView: ImageView,
                       url: String?,
                       @DrawableRes placeholder: Int = 0,
                       dontAnimate: Boolean = false) {
        Glide.with(imageView.context)
                .load(url)
                .centerCrop()
                .apply {
                    if (placeholder > 0) placeholder(placeholder)
                    if (dontAnimate) dontAnimate()
                }
                .into(imageView)
    }

    @JvmStatic
    fun load(imageView: ImageView,
             url: String?,
             @DrawableRes placeholder: Int = 0,
             dontAnimate: Boolean = false) {
        Glide.with(imageView.context)
                .load(url)
                .apply {
                    if (placeholder > 0) placeholder(placeholder)
                    if (dontAnimate) dontAnimate()
                }
                .into(imageView)
    }

    @JvmStatic
    fun loadFitCenter(imageView: ImageView,
                      url: String?,
                      @DrawableRes placeholder: Int = 0,
                      dontAnimate: Boolean = false) {
        Glide.with(imageView.context)
                .load(url)
                .fitCenter()
                .apply {
                    if (placeholder > 0) placeholder(placeholder)
                    if (dontAnimate) dontAnimate()
                }
                .into(imageView)
    }

    /**
     * A call with just a view and a URL resolves to this overload rather than to the one with
     * defaults, because Kotlin prefers the candidate that needs no default values.
     */
    @JvmStatic
    fun loadFitCenter(imageView: ImageView, url: String?) {
        Glide.with(imageView.context)
                .load(url)
                .asBitmap()
                .apply { dontAnimate() }
                .into(object : SimpleTarget<Bitmap>() {
                    // The bitmap goes to this target and not to the view, so scaleImage must set
                    // the drawable itself.
                    override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
                        scaleImage(imageView, resource!!)
                    }
                })
    }

    /**
     * Scales by the smaller of the two ratios so the longer side becomes 500 dp, keeping the
     * aspect ratio, and may enlarge the image. Example at density 2: the box is 1000 px, and a
     * 200x400 bitmap gets ratios 5 and 2.5, so scale 2.5 gives 500x1000.
     */
    private fun scaleImage(view: ImageView, bitmap: Bitmap) {
        val bitmapWidth: Int
        val bitmapHeight: Int

        // A NullPointerException while reading the size is rethrown as NoSuchElementException with
        // a message.
        try {
            bitmapWidth = bitmap.width
            bitmapHeight = bitmap.height
        } catch (nullPointerException: NullPointerException) {
            throw NoSuchElementException("Can't find bitmap on given view/drawable")
        }

        var screenWidth = 500.dpToPx()
        val scaleWidth = screenWidth / bitmapWidth.toFloat()
        val scaleHeight = screenWidth / bitmapHeight.toFloat()
        val scale = scaleWidth.coerceAtMost(scaleHeight)
        val matrix = Matrix()
        // Using the same factor on both axes keeps the proportions; the final `true` asks for
        // filtering when resampling.
        matrix.postScale(scale, scale)
        val scaledBitmap = Bitmap.createBitmap(
                bitmap,
                0,
                0,
                bitmapWidth,
                bitmapHeight,
                matrix,
                true
        )
        // The variable is reused for the scaled width, so the view is sized to the exact scaled
        // pixels.
        screenWidth = scaledBitmap.width
        val height = scaledBitmap.height
        val result = BitmapDrawable(view.resources, scaledBitmap)

        view.setImageDrawable(result)
        // Requires the view to already have layout params; assigning them back makes the view lay
        // out again at the new size.
        val layoutParams = view.layoutParams
        layoutParams.width = screenWidth
        layoutParams.height = height
        view.layoutParams = layoutParams
    }

    /**
     * Takes the density from the Facebook SDK's application context instead of from a view, so it
     * depends on that SDK being initialized. Example: 500 at density 2.625 is 1312.5, which rounds
     * to 1313.
     */
    private fun Int.dpToPx(): Int {
        val resources = FacebookSdk.getApplicationContext().resources
        return Math.round(this * resources.displayMetrics.density)
    }

    @JvmStatic
    fun loadTopCrop(imageView: ImageView,
                    url: String?,
                    @DrawableRes placeholder: Int = 0,
                    width: Int = 0,
                    height: Int = 0,
                    dontAnimate: Boolean = false) {
        // CropTransformation keeps the top part of the image when it crops to width by height.
        Glide.with(imageView.context)
                .load(url)
                .bitmapTransform(CropTransformation(imageView.context,
                        width,
                        height,
                        CropTransformation.CropType.TOP))
                .apply {
                    if (placeholder > 0) placeholder(placeholder)
                    if (dontAnimate) dontAnimate()
                }
                .into(imageView)
    }

    /**
     * Same chain as the URL overload, but reads from a local file.
     */
    @JvmStatic
    fun loadTopCrop(imageView: ImageView,
                    file: File,
                    @DrawableRes placeholder: Int = 0,
                    width: Int = 0,
                    height: Int = 0,
                    dontAnimate: Boolean = false) {
        Glide.with(imageView.context)
                .load(file)
                .bitmapTransform(CropTransformation(imageView.context,
                        width,
                        height,
                        CropTransformation.CropType.TOP))
                .apply {
                    if (placeholder > 0) placeholder(placeholder)
                    if (dontAnimate) dontAnimate()
                }
                .into(imageView)
    }

    @JvmStatic
    fun loadFileNoCache(imageView: ImageView, file: File, @DrawableRes placeholder: Int = 0,
                        dontAnimate: Boolean = false) {
        // With both caches skipped, a file rewritten at the same path is decoded again and not
        // served from a cached copy.
        Glide.with(imageView.context)
                .load(file)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .apply {
                    if (placeholder > 0) placeholder(placeholder)
                    if (dontAnimate) dontAnimate()
                }
                .into(imageView)
    }

    /**
     * The Int is passed to load as a resource id, and both caches are skipped as in
     * loadFileNoCache.
     */
    @JvmStatic
    fun loadDrawableNoCache(imageView: ImageView, drawable: Int, @DrawableRes placeholder: Int = 0,
                        dontAnimate: Boolean = false) {
        Glide.with(imageView.context)
                .load(drawable)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .apply {
                    if (placeholder > 0) placeholder(placeholder)
                    if (dontAnimate) dontAnimate()
                }
                .into(imageView)
    }

    @JvmStatic
    fun loadCircleCrop(imageView: ImageView, url: String?, @DrawableRes placeholder: Int = 0, dontAnimate: Boolean = false) {
        Glide.with(imageView.context)
                .load(url)
                .fitCenter()
                .bitmapTransform(CropCircleTransformation(imageView.context))
                .apply {
                    if (placeholder > 0) placeholder(placeholder)
                    if (dontAnimate) dontAnimate()
                }
                .into(imageView)
    }

    @JvmStatic
    fun loadTopCircleCrop(imageView: ImageView, url: String?, @DrawableRes placeholder: Int = 0, dontAnimate: Boolean = false) {
        // Same chain as loadCircleCrop, but with TopCropCircleTransformation.
        Glide.with(imageView.context)
                .load(url)
                .fitCenter()
                .bitmapTransform(TopCropCircleTransformation(imageView.context))
                .apply {
                    if (placeholder > 0) placeholder(placeholder)
                    if (dontAnimate) dontAnimate()
                }
                .into(imageView)
    }

    /**
     * Glide delivers the result only to the caller's target, and the request is bound to the given
     * context rather than to a view.
     */
    @JvmStatic
    fun loadViaSimpleTarget(context: Context, url: String?, simpleTarget: SimpleTarget<GlideDrawable>) {
        Glide.with(context)
                .load(url)
                .into(simpleTarget)
    }

    @JvmStatic
    fun loadAsGif(imageView: ImageView, url: String?, @DrawableRes placeholder: Int = 0) {
        // Always fades in with crossFade; unlike the other loaders, it has no dontAnimate option.
        Glide.with(imageView.context)
                .load(url)
                .asGif()
                .crossFade()
                .apply {
                    if (placeholder > 0) placeholder(placeholder)
                }
                .into(imageView)
    }

    @JvmStatic
    fun loadTopCropImageView(imageView: TopCropImageView, url: String?) {
        // Uses fixed settings: a transparent placeholder and no animation, with no parameters to
        // change them.
        Glide.with(imageView.context)
                .load(url)
                .fitCenter()
                .placeholder(android.R.color.transparent)
                .dontAnimate()
                .into(imageView)
    }
}
