/*
 * Parses an app uri and builds the container intent for its guide, adding module details only when
 * the uri names a module.
 */
package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sydato.android.app.activity.guide.container.ContainerActivity;

/**
 * Turns the app's own uris into intents. gb://guide/&lt;id&gt; opens that guide; a module url
 * gb://guide/&lt;id&gt;/&lt;module&gt;?... opens it on that module (the uri as data, each query
 * parameter as a String extra).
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
            final Intent intent = ContainerActivity.makeIntent(context, guideId);
            if (parsed.getPathSegments().size() > 1) {
                intent.setData(parsed);
                for (String name : parsed.getQueryParameterNames()) {
                    // Each query value is copied as a String, so ?id=7 becomes the extra id="7".
                    intent.putExtra(name, parsed.getQueryParameter(name));
                }
            }
            return intent;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
