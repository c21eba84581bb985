/*
 * Stand-in for DataDroid's DataUtil (a private fork not served by any registry): a small working
 * replacement with the members the app calls.
 */
package com.foxykeep.datadroid.helpers;

import android.content.Context;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Null-tolerant readers of JSON values (a missing key or object gives the default) and the HTTP
 * request the workers send.
 */
public final class DataUtil {

    private DataUtil() {
    }

    /**
     * The object the path's keys lead to, before its last key; null when a step is missing.
     */
    private static JSONObject parent(JSONObject json, String[] path) {
        for (int i = 0; json != null && i < path.length - 1; i++) {
            json = json.optJSONObject(path[i]);
        }
        return json;
    }

    private static Object value(JSONObject json, String[] path) {
        JSONObject parent = parent(json, path);
        if (parent == null || path.length == 0 || parent.isNull(path[path.length - 1])) {
            return null;
        }
        return parent.opt(path[path.length - 1]);
    }

    private static double number(Object value, double def) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof String) {
            try {
                return Double.parseDouble((String) value);
            } catch (NumberFormatException e) {
                return def;
            }
        }
        return def;
    }

    public static int manageInt(JSONObject json, String key, int def) {
        return (int) number(value(json, new String[]{key}), def);
    }

    /**
     * Follows the path of keys, for example {"likes", "summary", "total_count"}; 0 when missing.
     */
    public static int manageInt(JSONObject json, String... path) {
        return (int) number(value(json, path), 0);
    }

    /**
     * Numbers sent as strings, as push payloads do, are read too; 0 when missing.
     */
    public static long manageLong(JSONObject json, String key) {
        Object value = value(json, new String[]{key});
        if (value instanceof String) {
            try {
                return Long.parseLong((String) value);
            } catch (NumberFormatException e) {
                return (long) number(value, 0);
            }
        }
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }

    public static double manageDouble(JSONObject json, String key, double def) {
        return number(value(json, new String[]{key}), def);
    }

    /**
     * Follows the path of keys, for example ("user", "name"); null when missing.
     */
    public static String manageString(JSONObject json, String... path) {
        Object value = value(json, path);
        return value == null ? null : String.valueOf(value);
    }

    /**
     * The strings of the array under key; empty, never null, when missing.
     */
    public static ArrayList<String> manageStringArrayList(JSONObject json, String key) {
        ArrayList<String> result = new ArrayList<>();
        JSONArray array = json != null ? json.optJSONArray(key) : null;
        for (int i = 0; array != null && i < array.length(); i++) {
            if (!array.isNull(i)) {
                result.add(array.optString(i));
            }
        }
        return result;
    }

    /**
     * Builds one T through its public T(JSONObject) constructor from each object of the array under
     * key; empty when missing.
     */
    public static <T> ArrayList<T> manageTypedArrayList(JSONObject json, String key, Class<T> type) throws JSONException {
        ArrayList<T> result = new ArrayList<>();
        JSONArray array = json != null ? json.optJSONArray(key) : null;
        for (int i = 0; array != null && i < array.length(); i++) {
            try {
                result.add(type.getConstructor(JSONObject.class).newInstance(array.getJSONObject(i)));
            } catch (ReflectiveOperationException e) {
                throw new JSONException("Cannot build " + type.getName() + ": " + e);
            }
        }
        return result;
    }

    /**
     * Sends the request and reads the answer's code, headers and body, whatever its status.
     */
    public static URLConnectionResponse requestMore(Context context, String url, CommunicationHelper.REQUEST_TYPE type,
                                                    List<Header> headers, HttpEntity body, String user,
                                                    String password, boolean acceptAllCertificates)
            throws CommunicationHelper.ApiException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(type.name());
            if (headers != null) {
                for (Header header : headers) {
                    connection.addRequestProperty(header.getName(), header.getValue());
                }
            }
            if (body != null) {
                connection.setDoOutput(true);
                if (body.getContentType() != null) {
                    connection.setRequestProperty("Content-Type", body.getContentType().getValue());
                }
                try (OutputStream out = connection.getOutputStream()) {
                    body.writeTo(out);
                }
            }
            URLConnectionResponse response = new URLConnectionResponse();
            response.responseCode = connection.getResponseCode();
            response.responseHeader = connection.getHeaderFields();
            InputStream in = response.responseCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, n);
                }
                in.close();
            }
            response.responseMessage = bytes.toString("UTF-8");
            return response;
        } catch (Exception e) {
            throw new CommunicationHelper.ApiException(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
