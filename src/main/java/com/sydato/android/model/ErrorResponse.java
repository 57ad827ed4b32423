package com.sydato.android.model;

/**
 * Why a request failed: the server's message, or the exception's.
 */
public class ErrorResponse {

    public final int status;

    public final String message;

    public ErrorResponse(int status, String message) {
        this.status = status;
        this.message = message;
    }
}
