/*
 * Runs a single media-center HTTP request with conditional caching, and leaves the response
 * parsing to subclasses. start asks the subclass hooks for the URL, params, headers and body, then
 * adds either a no-cache header or an If-Modified-Since header taken from the stored timestamp for
 * that URL. On 304 it re-parses the cached JSON. Otherwise it parses the live body, and only a
 * successful parse triggers saveHeader, which stores the new Last-Modified value and the body
 * under the same URL key. Any exception makes start return null.
 */
package com.galvimex.andsportfive.data.worker;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.foxykeep.datadroid.db.CacheHelper;
import com.foxykeep.datadroid.helpers.CommunicationHelper;
import com.foxykeep.datadroid.helpers.DataUtil;
import com.foxykeep.datadroid.helpers.URLConnectionResponse;
import com.foxykeep.datadroid.interfaces.Worker;
import com.galvimex.andsportfive.R;
import com.galvimex.andsportfive.data.RequestManagerHelper;
import com.galvimex.andsportfive.util.AppHelper;
import com.galvimex.andsportfive.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;

public abstract class BaseMediaCenterWorker implements Worker {
    public static final int LIMIT = 25;
    public static final String TAG = "BaseWorker";
    /**
     * The HTTP status is written under this key into the extras Bundle just before parsing.
     */
    public static final String RESPONSE_CODE = "WORKER_RESPONSE_CODE";
    
    protected Context mContext;

    protected static final String PARAM_AUTH_TOKEN = "auth_token";

    public BaseMediaCenterWorker(Context context) {
        mContext = context;
    }

    @Override
    public Bundle start(Bundle extras) {
        // All worker logging is gated by this resource flag.
        boolean canLog = mContext.getResources().getBoolean(
                R.bool.datadroid_enable_logs);
        if (canLog) {
            Log.e(TAG, "start " + getClass().getSimpleName());
        }

        try {
            String url = getUrl(extras);
            if (canLog) {
                Log.e(TAG, "url " + url);
            }

            // Falls back to the full request URL when the subclass gives no base URL. The result
            // is only handed to getHeaders.
            String baseUrl = getBaseUrl(extras);
            if (TextUtils.isEmpty(baseUrl))
                baseUrl = url;

            CommunicationHelper.REQUEST_TYPE type = getRequestType();

            List<NameValuePair> params = getParams(extras);

            // Headers
            List<Header> headers = getHeaders(baseUrl, extras, params);
            HttpEntity body = getEntity(extras, params);

            boolean canUseCertificateAll = acceptAllCertificates(extras);
            // The getHeaders default returns null, so an empty list is needed before the cache
            // headers are added.
            if (headers == null) {
                headers = new ArrayList<Header>();
            }

            //Convert null to empty bundle
            Bundle b = extras == null ? new Bundle() : extras;
            boolean force_no_cache = b.getBoolean(RequestManagerHelper.FORCE_NO_CACHE, false);
            
            // The If-Modified-Since value is the Last-Modified timestamp that saveHeader stored
            // for this same url.
            if (addNoCacheHeader() || force_no_cache) {
                headers.add(new BasicHeader("Cache-Control", "no-cache"));
            } else {
                String lastModified = PreferenceUtils.getTimestampForUrl(url);
                if (lastModified != null) {
                    headers.add(new BasicHeader("If-Modified-Since", lastModified));
                }
            }

            // Log the headers
            if (canLog && headers != null && headers.size() > 0) {
                for (Header header : headers) {
                    Log.e(TAG, "Header " + header.getName() + " : " + header.getValue());
                }
            }

            URLConnectionResponse urlConnectionResponse = request(url, type, headers, params, body, canUseCertificateAll);

            // If page not modified
            if (urlConnectionResponse.responseCode == HttpStatus.SC_NOT_MODIFIED) {
            	Bundle result = CacheHelper.getResultFromCache(mContext, getUrl(b));
            	
                // Check if the json is now saved in cache
                if (result != null) {
                    String responseMessage = result.getString("json");
                    if (responseMessage != null) {
                    	b.putString("json", responseMessage);
                        return parseJson(responseMessage, b);
                    }
                }
                return null;
            }

            // Aliases the caller's extras (or the fresh Bundle made for null extras), so
            // RESPONSE_CODE is written into that Bundle.
            Bundle bundle = b;
            bundle.putInt(RESPONSE_CODE, urlConnectionResponse.responseCode);
            String json = urlConnectionResponse.responseMessage;
            
            // A subclass may return a new Bundle here. A null return skips caching and falls
            // through to the final null return.
            bundle = parseJson(json, bundle);
            if (bundle != null) {
                // The timestamp and cache are saved only after parsing succeeds, so a body that
                // fails to parse is never served later on a 304.
                saveHeader(url, urlConnectionResponse);
                addResultAfterParsing(bundle, json);
                return bundle;
            }

        } catch (Exception e) {
            // Any failure in the URL building, request or parsing ends here and start returns
            // null. The finally block still logs completion.
            Log.e(TAG, "finishing " + e.getMessage(), e);
            return null;
        } finally {
            if (canLog) {
                Log.e(TAG, "finishing " + getClass().getSimpleName());
            }
        }

        return null;
    }

    protected Bundle addResultAfterParsing(Bundle bundle, String json) {
        bundle.putString("json", json);
        return bundle;
    }

    /**
     * The hook that does the HTTP call. It forwards the headers, body and certificate flag to
     * DataUtil.requestMore.
     */
    protected URLConnectionResponse request(String url, CommunicationHelper.REQUEST_TYPE RequestType,
                                            List<Header> headers, List<NameValuePair> params, HttpEntity body,
                                            boolean canUseCertificateAll)
            throws CommunicationHelper.ApiException {

        URLConnectionResponse response = DataUtil
                .requestMore(mContext, url, RequestType, headers,
                        body, null, null, canUseCertificateAll);
        return response;
    }

    protected CommunicationHelper.REQUEST_TYPE getRequestType() {
        return CommunicationHelper.REQUEST_TYPE.GET;
    }

    /**
     * Stage or production is decided on every call from the preference, and getToken follows the
     * same switch.
     */
    protected String getMediaCenterBaseUrl() {
        if (PreferenceUtils.shouldUseStage())
            return getMediaCenterBaseUrlStage();
        return getMediaCenterBaseUrlProd();
    }

    protected String getMediaCenterBaseUrlProd() {
        return mContext.getString(R.string.mediacenter_base_url_prod);
    }

    protected String getMediaCenterBaseUrlStage() {
        return mContext.getString(R.string.mediacenter_base_url_stage);
    }

    /**
     * Only a 200 response is stored. If there is no Last-Modified entry, the map lookup throws,
     * the catch handles it, and neither the timestamp nor the cache is written.
     */
    public void saveHeader(String id, URLConnectionResponse response) {
        if (response.responseCode == HttpStatus.SC_OK) {
	        try {
	            Map<String, List<String>> map = response.responseHeader;
	            String lastModified = map.get("Last-Modified").get(0);
	            
	            // Save the received header
	            PreferenceUtils.setTimestampForUrl(id, lastModified);
	            CacheHelper.saveInCache(mContext, id, response.responseMessage);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
        }
    }

    protected String getClubId() {
        return AppHelper.getCurrentClubId();
    }

    protected String getToken() {
        if (PreferenceUtils.shouldUseStage())
            return getStageToken();
        return getProdToken();
    }

    protected String getProdToken() {
        return mContext.getString(R.string.mediacenter_token);
    }

    protected String getStageToken() {
        return mContext.getString(R.string.mediacenter_stage_token);
    }

    /**
     * Logs the text in chunks of at most 4000 characters by recursing on the remainder. For
     * example, 9000 characters produce chunks of 4000, 4000 and 1000.
     */
    protected static void largeLog(String tag, String content) {
        if (content.length() > 4000) {
            Log.d(tag, content.substring(0, 4000));
            largeLog(tag, content.substring(4000));
        } else {
            Log.d(tag, content);
        }
    }

    public boolean acceptAllCertificates(Bundle bundle) {
        return false;
    }

    protected boolean addNoCacheHeader() {
        return false;
    }

    /**
     * A null return marks the response as failed: start then returns null and caches nothing.
     */
    public abstract Bundle parseJson(String json, Bundle bundle);

    /**
     * The remaining hooks return null by default. start turns a null base URL into the request URL
     * and null headers into an empty list.
     */
    public String getBaseUrl(Bundle bundle) {
        return null;
    }

    public List<NameValuePair> getParams(Bundle bundle) {
        return null;
    }

    public List<Header> getHeaders(String url, Bundle bundle,
                                   List<NameValuePair> params) {
        return null;
    }

    public HttpEntity getEntity(Bundle bundle, List<NameValuePair> params) {
        return null;
    }

}
