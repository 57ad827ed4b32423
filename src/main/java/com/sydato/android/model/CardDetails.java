/*
 * Wraps an org.json object. Reads use the opt methods, so missing keys return null or an empty
 * string, and JSON errors surface as IllegalArgumentException.
 */
package com.sydato.android.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.Iterator;

/**
 * A card's details as JSON: each field is a String value under its field type, each social
 * network an object under its provider.
 */
public class CardDetails {

    private final JSONObject json;

    public CardDetails() {
        json = new JSONObject();
    }

    /**
     * Null gives empty details.
     */
    public CardDetails(String details) {
        try {
            json = details != null ? new JSONObject(details) : new JSONObject();
        } catch (JSONException e) {
            // Malformed text fails here, at construction, rather than at later reads.
            throw new IllegalArgumentException(e);
        }
    }

    public Iterator<String> getKeys() {
        return json.keys();
    }

    public Object get(String key) {
        return json.opt(key);
    }

    public String getString(String key) {
        // A missing key gives the empty string, not null.
        return json.optString(key);
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public void addSocialNetwork(ProviderAccount account) {
        // Stores {"username": ...} under the provider name, replacing any field with that key.
        put(account.provider, new JSONObject(Collections.singletonMap("username", account.username)));
    }

    public boolean hasSocialNetwork(ProviderAccount account) {
        // True only for an object value, so a plain string stored under the provider key does not
        // count.
        return json.opt(account.provider) instanceof JSONObject;
    }

    public int length() {
        return json.length();
    }

    @Override
    public String toString() {
        return json.toString();
    }

    private void put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
