package com.sydato.android.app.activity.minapp;

/**
 * The server's answer to CompatibilityApi.isAppCompatible.
 */
public class Compatibility {
}
