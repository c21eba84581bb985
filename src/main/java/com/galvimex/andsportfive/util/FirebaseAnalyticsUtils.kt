/*
 * Sends screen views and events to Firebase Analytics, passing every string value through
 * normalizeText, which strips accents, lowercases and cuts to 100 characters. The analytics
 * instance is created lazily from `context` the first time any method needs it, so `context` must
 * be assigned first. trackEvent packs category, action and label into a "select_content" event.
 * The short logEvent overloads pass nulls into the seven-argument form, which adds only pairs
 * whose key and value are both non-null.
 */
package com.galvimex.andsportfive.util

import android.app.Activity
import android.content.Context
import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics

import java.text.Normalizer

@SuppressWarnings("unused")
object FirebaseAnalyticsUtils {

    private const val CATEGORY = "category"
    private const val ACTION = "action"
    private const val LABEL = "label"
    const val TAB = "tab"
    const val ITEM_ID = "item_id"
    const val CONTENT_TYPE = "content_type"
    const val PUSH = "opening rate, receiver"
    const val TITLE = "title"
    const val VIDEO_TITLE = "video_title"
    const val NEWS_TITLE = "news_title"

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException, which the
     * lazy initializer below would hit on first use.
     */
    lateinit var context: Context

    /**
     * Built once on first access, so assigning a different `context` later has no effect on the
     * instance.
     */
    private val firebaseAnalytics: FirebaseAnalytics by lazy {
        FirebaseAnalytics.getInstance(context)
    }

    fun trackScreen(activity: Activity?, screenName: String?) {
        // A null activity reports nothing; a null screen name is sent as an empty string.
        activity?.let {
            firebaseAnalytics.setCurrentScreen(activity, normalizeText(screenName.orEmpty()), null)
        }
    }

    fun trackEvent(category: String?, action: String?, label: String?) {
        val bundle = Bundle()
        // Null arguments are left out of the bundle rather than sent as empty values.
        category?.run { bundle.putString(CATEGORY, normalizeText(category)) }
        action?.run { bundle.putString(ACTION, normalizeText(action)) }
        label?.run { bundle.putString(LABEL, normalizeText(label)) }
        firebaseAnalytics.logEvent("select_content", bundle)
    }

    fun logEvent(eventName: String?) {
        logEvent(eventName, null, null, null, null, null, null)
    }

    fun logEvent(eventName: String?, key1: String?, param1: String?) {
        logEvent(eventName, key1, param1, null, null, null, null)
    }

    fun logEvent(eventName: String?,
                 key1: String?,
                 param1: String?,
                 key2: String?,
                 param2: String?,
                 key3: String?,
                 param3: String?) {
        val bundle = Bundle()
        // A key without a value, or a value without a key, is dropped; if two keys are equal, the
        // later putString overwrites the earlier one.
        key1?.run { param1?.run { bundle.putString(key1, normalizeText(param1)) }}
        key2?.run { param2?.run { bundle.putString(key2, normalizeText(param2)) }}
        key3?.run { param3?.run { bundle.putString(key3, normalizeText(param3)) }}
        // A null event name falls back to the same event name that trackEvent uses.
        firebaseAnalytics.logEvent(eventName ?: "select_content", bundle)
    }

    fun setAnalyticsCollectionEnabled(enabled: Boolean) {
        firebaseAnalytics.setAnalyticsCollectionEnabled(enabled)
    }

    /**
     * Example: "Fútbol" is split by NFD into "Fu" + combining acute + "tbol", the regex removes
     * the mark, and lowercasing gives "futbol".
     */
    private fun normalizeText(text: String?): String? {
        if (text == null) return null
        // Strip diacritics, lowercase and keep at most 100 characters
        val unaccented = Normalizer
                .normalize(text, Normalizer.Form.NFD)
                .replace("\\p{InCombiningDiacriticalMarks}+".toRegex(), "")
        // toLowerCase() with no argument uses the device's default locale.
        val downcased = unaccented.toLowerCase()
        return downcased.take(100)
    }
}
