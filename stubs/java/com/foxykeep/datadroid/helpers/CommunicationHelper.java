/*
 * Stand-in for DataDroid's CommunicationHelper (a private fork not served by any registry).
 */
package com.foxykeep.datadroid.helpers;

/**
 * Request methods and the failure of a request.
 */
public final class CommunicationHelper {

    private CommunicationHelper() {
    }

    public enum REQUEST_TYPE {
        GET
    }

    public static class ApiException extends Exception {
        public ApiException(Throwable cause) {
            super(cause);
        }
    }
}
