/*
 * Stand-in for DataDroid's URLConnectionResponse (a private fork not served by any registry).
 */
package com.foxykeep.datadroid.helpers;

import java.util.List;
import java.util.Map;

/**
 * The answer to a request: its status code, its body and its headers.
 */
public class URLConnectionResponse {
    public int responseCode;
    /** The response body. */
    public String responseMessage;
    public Map<String, List<String>> responseHeader;
}
