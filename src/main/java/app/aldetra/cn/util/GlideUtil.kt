/*
 * Loads round images into ImageViews: displayCircle shows a url with the default head as
 * placeholder and fallback, and displayHead shows the cropped local file.
 */
package app.aldetra.cn.util

import android.content.Context
import android.support.v4.content.ContextCompat
import android.widget.ImageView
import app.aldetra.cn.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import java.io.File

object GlideUtil {

    fun displayCircle(context: Context?, url: String?, imageView: ImageView) {
        // The default head goes in as a drawable: by id, Glide would look for appcompat, which the app does not have.
        val head = ContextCompat.getDrawable(imageView.context, R.drawable.default_header)
        // A null context falls back to the view's own; a null or failing url shows the default
        // head.
        Glide.with(context ?: imageView.context).load(url)
                .apply(RequestOptions.circleCropTransform().placeholder(head).error(head))
                .into(imageView)
    }

    /** The cropped head, read afresh: the crop file keeps its name from one pick to the next. */
    fun displayHead(context: Context, file: File, imageView: ImageView) {
        // skipMemoryCache and DiskCacheStrategy.NONE together make each call decode the file
        // again.
        Glide.with(context).load(file)
                .apply(RequestOptions.circleCropTransform().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(imageView)
    }
}
