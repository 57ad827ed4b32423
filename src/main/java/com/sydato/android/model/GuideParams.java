/*
 * Resolves the guide id from a bundle to a downloaded Guide once, at construction, so a guide
 * downloaded after that is not seen by this object.
 */
package com.sydato.android.model;

import android.os.Bundle;

import com.sydato.android.util.Guide;
import com.sydato.android.util.GuideSet;

/**
 * The guide named by the int extra "guideId" of a screen's extras or arguments.
 */
public class GuideParams {

    private final Guide guide;

    /**
     * @throws NullPointerException for null extras
     */
    public GuideParams(Bundle extras) {
        // getInt yields 0 when the key is missing, so a missing extra looks up guide 0.
        guide = GuideSet.get().getDownloadedWithId(extras.getInt("guideId"));
    }

    /**
     * @return the downloaded guide, or null when it is not downloaded
     */
    public Guide getGuide() {
        return guide;
    }
}
