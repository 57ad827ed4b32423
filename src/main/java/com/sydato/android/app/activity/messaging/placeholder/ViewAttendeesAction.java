/*
 * Opens a guide's attendees screen by taking the URL of its attendees menu item and passing it to
 * UriLauncher. Nothing starts when the item is missing, its URL is empty or null, or no intent
 * comes back.
 */
package com.sydato.android.app.activity.messaging.placeholder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sydato.android.controller.urilauncher.UriLauncher;
import com.sydato.android.guide.GuideMenuItem;
import com.sydato.android.persistence.MenuItemsPersistence;
import com.sydato.android.persistence.Persistence;

public class ViewAttendeesAction implements Action {

    private final Context context;

    private final long guideId;

    public ViewAttendeesAction(Context context, long guideId) {
        this.context = context;
        this.guideId = guideId;
    }

    @Override
    public void run() {
        launchAttendees(context);
    }

    private void launchAttendees(Context context) {
        final String url = getLaunchUrlString(guideId);

        // TextUtils.isEmpty treats null as empty too, so a menu item with a null URL is skipped.
        if (!TextUtils.isEmpty(url)) {
            Intent intent = UriLauncher.getIntent(getLaunchUrlString(guideId), context);
            if (intent != null) {
                context.startActivity(intent);
            }
        }
    }

    private String getLaunchUrlString(long guideId) {
        GuideMenuItem attendeesMenu = getAttendeesMenuItem(guideId);
        // Returns an empty string for a missing item, which the caller's emptiness check handles
        // like an empty URL.
        return attendeesMenu != null ? attendeesMenu.getUrl() : "";
    }

    private GuideMenuItem getAttendeesMenuItem(long guideId) {
        MenuItemsPersistence menuItemsPersistence = Persistence.MENU_ITEMS_PERSISTENCE.get(guideId);
        return menuItemsPersistence.getAttendeesMenuItem();
    }
}
