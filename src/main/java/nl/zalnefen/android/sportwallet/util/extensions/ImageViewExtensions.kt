package nl.zalnefen.android.sportwallet.util.extensions

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

/**
 * Loads an image url into an ImageView using Glide
 */
fun ImageView.loadUrl(
    url: String,
    diskCacheStrategy: DiskCacheStrategy = DiskCacheStrategy.AUTOMATIC
) {
    // The request follows the lifecycle of the view's context.
    Glide.with(context)
        .load(url)
        .diskCacheStrategy(diskCacheStrategy)
        .into(this)
}

/**
 * Loads an image url into an ImageView using Glide with a placeholder
 */
fun ImageView.loadUrlWithPlaceholder(
    url: String,
    thumbnailUrl: String,
    diskCacheStrategy: DiskCacheStrategy = DiskCacheStrategy.AUTOMATIC
) {
    // The thumbnail loads alongside and shows until the full image replaces it.
    Glide.with(context)
        .load(url)
        .thumbnail(Glide.with(context).load(thumbnailUrl))
        .diskCacheStrategy(diskCacheStrategy)
        .into(this)
}
