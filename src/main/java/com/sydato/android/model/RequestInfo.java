/*
 * Round-trips a request's type through JSON with Gson: toString writes it and parse reads it back.
 */
package com.sydato.android.model;

import com.google.gson.Gson;

/**
 * What the last request on a connection was, kept with the connection as JSON.
 */
public class RequestInfo {

    public enum TYPE {
        EDIT
    }

    private TYPE type;

    /**
     * @return the request info kept in this text, or null when there is none
     */
    public static RequestInfo parse(String text) {
        // Malformed JSON makes Gson throw rather than return null.
        return new Gson().fromJson(text, RequestInfo.class);
    }

    public void setType(TYPE type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
