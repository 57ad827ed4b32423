/*
 * Holds the failure message given to a request's onError, which the toasts and download listeners
 * show.
 */
package com.sydato.android.model;

/**
 * Why a request failed: the server's message, or the exception's.
 */
public class ErrorResponse {

    public final String message;

    public ErrorResponse(String message) {
        this.message = message;
    }
}
