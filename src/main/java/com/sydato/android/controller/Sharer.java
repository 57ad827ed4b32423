package com.sydato.android.controller;

/**
 * Sharing from a guide's screens.
 */
public class Sharer {

    /**
     * What a screen offers to share.
     */
    public interface Shareable {
    }
}
