/*
 * Loads a Twitter avatar into an ImageView, showing the given URL as a thumbnail until the main
 * request finishes.
 */
package com.galvimex.sportfive.util

import android.widget.ImageView
import com.bumptech.glide.Glide

inline fun ImageView.loadTwitterLogo(profileUrl: String?) {
    // Removing every "_bigger" gives the main image address, and a null URL stays null.
    val withoutBigger = profileUrl?.replace("_bigger", "")
    val thumbnailRequest = Glide.with(context)
            .load(profileUrl)
    Glide.with(context)
            .load(withoutBigger)
            .thumbnail(thumbnailRequest)
            .into(this)
}
