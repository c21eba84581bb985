/*
 * Fetches one page of a club's social stream from the media center and parses its data array into
 * MatchDayItem objects. getUrl fills a format template from the page, limit and stream name in the
 * extras plus the current club and token, then appends any network filter fragments. parseJson
 * returns a new Bundle with the list under RECEIVER_RESULT.
 */
package com.galvimex.andsportfive.data.worker;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.galvimex.andsportfive.bo.match.MatchDayItem;
import com.galvimex.andsportfive.data.RequestManagerHelper;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSocialStreamFeedsWorker extends BaseMediaCenterWorker {
    /**
     * Example: base "B", club "7", stream "s", token "t", page 2, limit 25 give
     * "B/api/clubs/7/streams/s.json?auth_token=t&page=2&limit=25".
     */
    private static final String URL_CUSTOM_STREAM = "%1$s/api/clubs/%2$s/streams/%3$s.json?auth_token=%4$s&page=%5$s&limit=%6$s";

    /**
     * These constants are query fragments meant to be appended directly to the URL. NETWORK_ALL is
     * empty and fails the isEmpty check in getUrl, so it adds nothing.
     */
    public static final String NETWORK_ALL = "";
    public static final String NETWORK_FACEBOOK = "&networks[facebook]";
    public static final String NETWORK_TWITTER = "&networks[twitter]";
    public static final String NETWORK_INSTAGRAM = "&networks[instagram]";
    public static final String NETWORK_YOUTUBE = "&networks[youtube]";

    private static final String DATA = "data";


    public GetSocialStreamFeedsWorker(Context mContext) {
        super(mContext);
    }

    @Override
    public Bundle parseJson(String json, Bundle bundle) {
        // Only the parsed list is returned. The response code and json that the base worker put
        // into the incoming Bundle are not carried over.
        Bundle result = new Bundle();
        final JSONObject jsonObject;
        ArrayList<MatchDayItem> matchDayItems = new ArrayList<>();
        try {
            // A body that is not a JSON object with a data array gives null, so it is not cached.
            jsonObject = new JSONObject(json);
            final JSONArray feeds = jsonObject.getJSONArray(DATA);
            for (int i = 0; i < feeds.length(); ++i) {
                JSONObject jsonObj = feeds.getJSONObject(i);
                matchDayItems.add(new MatchDayItem(mContext, jsonObj));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        result.putParcelableArrayList(RequestManagerHelper.RECEIVER_RESULT, matchDayItems);
        return result;
    }

    @Override
    public String getUrl(Bundle bundle) {
        // Missing PAGE or LIMIT entries read as 0 through getInt, and the 0 is formatted into the
        // URL.
        int limit = bundle.getInt(RequestManagerHelper.LIMIT);
        int pages = bundle.getInt(RequestManagerHelper.PAGE);
        String socialStream = bundle.getString(RequestManagerHelper.SOCIAL_STREAM);
        String token = getToken();
        String clubId = getClubId();
        String url = String.format(Locale.ENGLISH, URL_CUSTOM_STREAM, getMediaCenterBaseUrl(), clubId, socialStream, token, pages, limit);

        // The single filter is appended first, then each list entry in list order. Both are
        // appended after limit as extra query parameters.
        String filter_network = bundle.getString(RequestManagerHelper.FILTER_NETWORK);
        if (!TextUtils.isEmpty(filter_network)) {
            url += filter_network;
        }

        ArrayList<String> filters_network = bundle.getStringArrayList(RequestManagerHelper.FILTERS_NETWORK);
        if (filters_network != null && !filters_network.isEmpty()) {
            for (String filter : filters_network) {
                url += filter;
            }
        }


        return url;
    }
}
