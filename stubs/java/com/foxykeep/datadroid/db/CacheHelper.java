/*
 * Stand-in for DataDroid's CacheHelper (a private fork not served by any registry): keeps the
 * bodies of answers in a private preferences file.
 */
package com.foxykeep.datadroid.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

public final class CacheHelper {

    private static final String CACHE = "datadroid_cache";

    private CacheHelper() {
    }

    private static SharedPreferences cache(Context context) {
        return context.getSharedPreferences(CACHE, Context.MODE_PRIVATE);
    }

    /**
     * The body stored under id, as "json" of a Bundle; null when none is stored.
     */
    public static Bundle getResultFromCache(Context context, String id) {
        String json = cache(context).getString(id, null);
        if (json == null) {
            return null;
        }
        Bundle result = new Bundle();
        result.putString("json", json);
        return result;
    }

    public static void saveInCache(Context context, String id, String json) {
        cache(context).edit().putString(id, json).apply();
    }
}
