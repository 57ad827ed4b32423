/*
 * Builds the placeholder shown for a guide that has no messages yet. The main text and sub text
 * are fixed resource strings. The action label names the guide's attendees menu item, and the
 * action it returns opens that same item, so the label and the target both come from the guide's
 * stored menu items.
 */
package com.sydato.android.app.activity.messaging.placeholder;

import android.content.Context;
import android.text.TextUtils;

import com.sydato.android.R;
import com.sydato.android.guide.GuideMenuItem;
import com.sydato.android.persistence.MenuItemsPersistence;
import com.sydato.android.persistence.Persistence;

public class GuideNoMessagesViewModel extends DefaultViewModel {

    private final long guideId;

    public GuideNoMessagesViewModel(Context context, long guideId) {
        super(context);
        this.guideId = guideId;
    }

    @Override
    public String getMainText() {
        return context.getResources().getString(R.string.NO_MESSAGES_YET);
    }

    @Override
    public String getSubText() {
        return context.getResources().getString(R.string.NO_MESSAGES_SUBTEXT);
    }

    @Override
    public String getActionText() {
        return context.getResources().getString(R.string.VIEW_ATTENDEE_LIST, getAttendeesMenuItemName(guideId));
    }

    private GuideMenuItem getAttendeesMenuItem(long guideId) {
        MenuItemsPersistence menuItemsPersistence = Persistence.MENU_ITEMS_PERSISTENCE.get(guideId);
        return menuItemsPersistence.getAttendeesMenuItem();
    }

    private String getAttendeesMenuItemName(long guideId) {
        GuideMenuItem attendeesMenuItem = getAttendeesMenuItem(guideId);
        // Falls back to the generic attendees resource when the item is missing or its name is
        // empty, then lower-cases whichever name was chosen so it reads inside the sentence.
        return (attendeesMenuItem != null && !TextUtils.isEmpty(attendeesMenuItem.getName()) ? attendeesMenuItem.getName() : context.getResources().getString(R.string.ATTENDEES)).toLowerCase();
    }

    @Override
    public Action getAction() {
        return new ViewAttendeesAction(context, guideId);
    }
}
