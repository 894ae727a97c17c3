/*
 * Normalises whatever a request fails with into ApiException, whose code a subscriber can read.
 * ErrorObserverTest shows both paths: a plain failure is wrapped, an existing ApiException is
 * returned as it is.
 */
package com.eldatix.yb.network;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

/**
 * Turns any failure of a request into one ApiException, which ErrorObserver hands to its
 * subscribers.
 */
public class ApiError {

    /**
     * An HTTP error keeps its status code; any other failure gets code 1000.
     */
    public static ApiException from(Throwable throwable) {
        // Returning it unchanged keeps an already-assigned code; wrapping again would hide it
        // behind code 1000.
        if (throwable instanceof ApiException) {
            return (ApiException) throwable;
        }
        if (throwable instanceof HttpException) {
            return new ApiException(throwable, ((HttpException) throwable).code());
        }
        return new ApiException(throwable, 1000);
    }

    public static class ApiException extends Exception {

        private final int code;

        public ApiException(Throwable throwable, int code) {
            super(throwable);
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
