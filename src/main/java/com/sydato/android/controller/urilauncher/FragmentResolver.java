/*
 * Maps module names to providers. resolve picks a provider by the second path segment of the
 * intent's uri, and the provider creates the fragment with the intent's extras as its arguments.
 * The map is filled once in the static block and only read afterwards, so a new module needs a new
 * entry there.
 */
package com.sydato.android.controller.urilauncher;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.sydato.android.app.activity.messaging.MessagingProvider;
import com.sydato.android.app.fragment.AlbumFragment;
import com.sydato.android.app.fragment.ConnectedListFragment;
import com.sydato.android.app.fragment.PlaceholderFragment;
import com.sydato.android.app.fragment.PreviewFragment;
import com.sydato.android.app.fragment.ScheduleFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes the fragment of a guide module from the intent that UriLauncher gives for the module's
 * url (gb://guide/&lt;id&gt;/&lt;module&gt;...), by the provider registered for the module.
 */
public class FragmentResolver {

    /**
     * Keyed by module name as it appears in the url, for example "album".
     */
    private static final Map<String, BaseProvider> PROVIDERS = new HashMap<>();

    static {
        // Modules with no screen of their own show the placeholder.
        final BaseProvider placeholder = new PlaceholderProvider();
        PROVIDERS.put("attendees", new BaseProvider() {
            @Override
            protected Fragment makeFragment() {
                return new PreviewFragment();
            }
        });
        PROVIDERS.put("connections", new BaseProvider() {
            @Override
            protected Fragment makeFragment() {
                return new ConnectedListFragment();
            }
        });
        PROVIDERS.put("album", new BaseProvider() {
            @Override
            protected Fragment makeFragment() {
                return new AlbumFragment();
            }
        });
        PROVIDERS.put("schedule", new BaseProvider() {
            @Override
            protected Fragment makeFragment() {
                return new ScheduleFragment();
            }
        });
        PROVIDERS.put("inbox", placeholder);
        // Chat uses MessagingProvider, which has to be a BaseProvider to be stored in this map.
        PROVIDERS.put("chat", new MessagingProvider());
    }

    /**
     * @return the module's fragment, or null when the intent names no known module
     */
    public static Fragment resolve(Intent intent) {
        final Uri uri = intent != null ? intent.getData() : null;
        final BaseProvider provider = uri != null && uri.getPathSegments().size() > 1
                ? PROVIDERS.get(uri.getPathSegments().get(1)) : null;
        return provider != null ? provider.make(intent) : null;
    }

    /**
     * Makes one module's fragment; the intent's extras become the fragment's arguments.
     */
    public abstract static class BaseProvider {

        public Fragment make(Intent intent) {
            final Fragment fragment = makeFragment();
            // Each call makes a new fragment; a null intent leaves it with null arguments.
            fragment.setArguments(intent != null ? intent.getExtras() : null);
            return fragment;
        }

        /**
         * Called once per make; the fragment it returns receives the arguments.
         */
        protected abstract Fragment makeFragment();
    }

    private static class PlaceholderProvider extends BaseProvider {

        @Override
        protected Fragment makeFragment() {
            return new PlaceholderFragment();
        }
    }
}
