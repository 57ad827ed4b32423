/*
 * Immutable bus event whose only data is the guide's download url.
 */
package com.sydato.android.messaging.event;

/**
 * Asks the browse grid to scroll to the guide with this download url.
 */
public class GuideScrollTo extends Event {

    public final String url;

    public GuideScrollTo(String url) {
        this.url = url;
    }
}
