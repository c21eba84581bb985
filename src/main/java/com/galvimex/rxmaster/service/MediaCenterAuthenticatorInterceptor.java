/*
 * OkHttp interceptor that rewrites each outgoing request's url, appending an auth_token query
 * parameter read from string resources. Which resource is read is decided per request by
 * PreferenceUtils.shouldUseStage.
 */
package com.galvimex.rxmaster.service;

import android.content.Context;

import com.galvimex.andsportfive.R;
import com.galvimex.andsportfive.util.PreferenceUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Authenticates every media-center request with the app's auth_token (the stage token when the
 * stage is used), unless the request carries its own.
 */
public class MediaCenterAuthenticatorInterceptor implements Interceptor {

    private static final String AUTH_TOKEN = "auth_token";

    private final Context context;

    public MediaCenterAuthenticatorInterceptor(Context context) {
        // Keeps the application context, so the interceptor does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        HttpUrl url = chain.request().url();
        // A request whose url already names an auth_token goes out unchanged.
        if (url.queryParameter(AUTH_TOKEN) != null) {
            return chain.proceed(chain.request());
        }
        // The stage choice is read on every call, so a switch takes effect on the next request
        // without rebuilding the client.
        String token = context.getString(PreferenceUtils.shouldUseStage() ? R.string.mediacenter_stage_token
                : R.string.mediacenter_token);
        return chain.proceed(chain.request().newBuilder()
                .url(url.newBuilder().addQueryParameter(AUTH_TOKEN, token).build())
                .build());
    }
}
