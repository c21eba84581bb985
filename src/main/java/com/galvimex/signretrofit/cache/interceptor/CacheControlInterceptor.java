/*
 * OkHttp interceptor backed by SharedPreferences, with two entries per url kept under key
 * prefixes. Each call first checks the Use-Only-Cache header, then may add a conditional header
 * and sends the request. A 304 is then replaced with the stored body, or a fresh successful body
 * is stored before being passed on. Bodies are written only when lastModified is on and the server
 * sent Last-Modified.
 */
package com.galvimex.signretrofit.cache.interceptor;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.Interceptor;

/**
 * Keeps the last body and Last-Modified of each URL. With lastModifed, a request asks the server
 * If-Modified-Since and a 304 is answered from the stored body; "Use-Only-Cache: true" answers
 * from the store alone (504 when nothing is stored) and "Cache-Control: no-cache" always asks for
 * a full answer.
 */
public class CacheControlInterceptor implements Interceptor {

    private static final String PREFS = "http_cache";
    private static final String USE_ONLY_CACHE = "Use-Only-Cache";
    /**
     * Each url gets two keys, body:<url> and modified:<url>, written together in one edit.
     */
    private static final String BODY = "body:";
    private static final String LAST_MODIFIED = "modified:";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final SharedPreferences store;
    private final boolean lastModified;

    private CacheControlInterceptor(Builder builder) {
        this.store = builder.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        this.lastModified = builder.lastModified;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The full url, query included, is the key, so urls that differ only in parameter order
        // are stored apart.
        String key = request.url().toString();
        String cached = store.getString(BODY + key, null);
        if ("true".equals(request.header(USE_ONLY_CACHE))) {
            // Served without touching the network; a stored reply is always a 200 with a JSON
            // media type, whatever type the original had.
            return cached != null ? fromStore(request, cached)
                    : new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(504)
                    .message("Not cached").body(ResponseBody.create(JSON, "")).build();
        }
        // Requests marked no-cache go out without the conditional header, yet their fresh reply
        // still updates the store below.
        boolean noCache = request.cacheControl().noCache();
        String modified = store.getString(LAST_MODIFIED + key, null);
        // The conditional header needs both a stored body and its stored date.
        if (lastModified && !noCache && cached != null && modified != null) {
            request = request.newBuilder().header("If-Modified-Since", modified).build();
        }
        Response response = chain.proceed(request);
        // This also covers a 304 answering a conditional header the caller set itself, as long as
        // a body is stored.
        if (response.code() == 304 && cached != null) {
            // Closing the 304 releases its connection before the built reply takes its place.
            response.close();
            return fromStore(request, cached);
        }
        String responseModified = response.header("Last-Modified");
        if (lastModified && response.isSuccessful() && responseModified != null && response.body() != null) {
            MediaType type = response.body().contentType();
            // string() consumes the body, so a new body is built from the same text and content
            // type for the caller.
            String body = response.body().string();
            store.edit().putString(BODY + key, body).putString(LAST_MODIFIED + key, responseModified).apply();
            return response.newBuilder().body(ResponseBody.create(type, body)).build();
        }
        return response;
    }

    private static Response fromStore(Request request, String body) {
        // The built reply carries only the request, status, message and JSON body, with no
        // headers.
        return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(JSON, body)).build();
    }

    public static class Builder {
        private final Context context;
        private boolean lastModified;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        /**
         * Off by default; when off nothing is stored, so Use-Only-Cache finds only bodies that
         * were stored with the flag on.
         */
        public Builder lastModifed(boolean lastModified) {
            this.lastModified = lastModified;
            return this;
        }

        public CacheControlInterceptor build() {
            return new CacheControlInterceptor(this);
        }
    }
}
