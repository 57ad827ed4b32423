package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sydato.android.app.activity.guide.container.ContainerActivity;

/**
 * Turns the app's own uris into intents. gb://guide/&lt;id&gt; opens that guide.
 */
public class UriLauncher {

    /**
     * @return the intent for the uri, or null when the app has no screen for it
     */
    public static Intent getIntent(String uri, Context context) {
        final Uri parsed = Uri.parse(uri);
        if (!"gb".equals(parsed.getScheme()) || !"guide".equals(parsed.getHost()) || parsed.getPathSegments().isEmpty()) {
            return null;
        }
        try {
            final int guideId = Integer.parseInt(parsed.getPathSegments().get(0));
            return ContainerActivity.makeIntent(context, guideId);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
