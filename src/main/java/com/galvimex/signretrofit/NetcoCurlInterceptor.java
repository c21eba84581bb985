/*
 * OkHttp interceptor configured through its Builder with two flags fixed at build time. One flag
 * logs the outgoing request, rebuilt by toCurl as a shell command, before it is sent. The other
 * logs the status code and body of the reply afterwards.
 */
package com.galvimex.signretrofit;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

/**
 * Logs each request as a curl command and, if asked, the body of its response; the response
 * itself passes unchanged.
 */
public class NetcoCurlInterceptor implements Interceptor {

    private static final String TAG = "NetcoCurl";
    /**
     * peekBody reads at most this many bytes (64 KiB), so longer bodies are logged cut off.
     */
    private static final long MAX_LOGGED_BODY = 64 * 1024;

    private final boolean baseLogging;
    private final boolean responseBody;

    private NetcoCurlInterceptor(Builder builder) {
        this.baseLogging = builder.baseLogging;
        this.responseBody = builder.responseBody;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (baseLogging) {
            Log.d(TAG, toCurl(request));
        }
        Response response = chain.proceed(request);
        if (responseBody && response.body() != null) {
            // peekBody copies from a buffered view, so the caller can still read the full body
            // from the returned response.
            Log.d(TAG, response.code() + " " + response.peekBody(MAX_LOGGED_BODY).string());
        }
        return response;
    }

    /**
     * The request as a curl command line: method, headers, body and URL.
     */
    static String toCurl(Request request) throws IOException {
        StringBuilder curl = new StringBuilder("curl -X ").append(request.method());
        for (String name : request.headers().names()) {
            // names() lists each name once and header() yields its last value, so a repeated
            // header shows only one of its values.
            curl.append(" -H \"").append(name).append(": ").append(request.header(name)).append('"');
        }
        if (request.body() != null) {
            Buffer buffer = new Buffer();
            // The body is copied into a memory buffer and printed as UTF-8 between single quotes.
            request.body().writeTo(buffer);
            curl.append(" -d '").append(buffer.readUtf8()).append('\'');
        }
        return curl.append(" \"").append(request.url()).append('"').toString();
    }

    public static class Builder {
        private boolean baseLogging;
        private boolean responseBody;

        /**
         * Both flags default to false, so a builder left unconfigured logs nothing.
         */
        public Builder enableBaseLogging(boolean enable) {
            this.baseLogging = enable;
            return this;
        }

        public Builder enableResponseBody(boolean enable) {
            this.responseBody = enable;
            return this;
        }

        public NetcoCurlInterceptor build() {
            return new NetcoCurlInterceptor(this);
        }
    }
}
