/*
 * Builds a GuideBundle for the folder named by the product identifier under GuideSet's guides dir.
 */
package com.sydato.android.persistence;

import android.content.Context;

import com.sydato.android.util.GuideSet;

import java.io.File;

public class GuideBundleFactory {

    public static GuideBundle get(String productIdentifier, Context context) {
        return new GuideBundle(new File(GuideSet.getGuidesDir(context), productIdentifier));
    }
}
