/*
 * Attaches a disk-backed HTTP cache in the app's cache directory to an OkHttp builder.
 */
package com.galvimex.signretrofit.cache.interceptor

import android.content.Context
import java.io.File
import okhttp3.Cache
import okhttp3.OkHttpClient

inline fun OkHttpClient.Builder.createCache(context: Context, sizeMb: Int = 12) = apply {
    // Megabytes become bytes, so the default 12 gives 12582912.
    this.cache(Cache(File(context.cacheDir.absoluteFile, "HttpCache"), (sizeMb * 1024 * 1024).toLong()))
}
