/*
 * Wraps the guide's menu items, stamped with its guide id, and two ids per guide in one shared
 * preferences file: the open folder and the open item. getItem searches the items linearly by id.
 * getCurrentItems filters them by parent, where a null parent matches a folder id of 0.
 */
package com.sydato.android.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import com.sydato.android.guide.GuideMenuItem;
import com.sydato.android.util.Guide;

import java.util.ArrayList;
import java.util.List;

/**
 * A downloaded guide's menu items, and the folder and item the user has open in it, kept in
 * SharedPreferences per guide (id 0: none, so the top of the menu).
 */
public class MenuItemsPersistence {

    private final List<GuideMenuItem> items;

    private final SharedPreferences preferences;

    private final String folderKey;

    private final String itemKey;

    MenuItemsPersistence(Context context, Guide guide) {
        items = guide.getMenuItems();
        for (GuideMenuItem item : items) {
            item.setGuideId(guide.getGuideId());
        }
        preferences = context.getSharedPreferences("menu_items", Context.MODE_PRIVATE);
        // One key pair per guide in the shared file: guide 12 uses "folder_12" and "item_12".
        folderKey = "folder_" + guide.getGuideId();
        itemKey = "item_" + guide.getGuideId();
    }

    public GuideMenuItem getItem(Long id) {
        for (GuideMenuItem item : items) {
            // With the default 0 nothing matches unless an item has id 0, so a guide with nothing
            // stored gives null.
            if (item.getId().equals(id)) {
                return item;
            }
        }
        return null;
    }

    public GuideMenuItem getCurrentFolder() {
        return getItem(preferences.getLong(folderKey, 0));
    }

    public void setCurrentFolder(long id) {
        preferences.edit().putLong(folderKey, id).apply();
    }

    public GuideMenuItem getCurrentItem() {
        return getItem(preferences.getLong(itemKey, 0));
    }

    public void setCurrentItem(long id) {
        preferences.edit().putLong(itemKey, id).apply();
    }

    /**
     * The rows of the current folder, in guide.json order.
     */
    public List<GuideMenuItem> getCurrentItems() {
        final long folderId = preferences.getLong(folderKey, 0);
        final List<GuideMenuItem> current = new ArrayList<>();
        for (GuideMenuItem item : items) {
            // A null parent counts as 0: with no folder stored, the items whose parent is null or
            // 0 are returned.
            if ((item.getParentId() == null ? 0 : item.getParentId()) == folderId) {
                current.add(item);
            }
        }
        return current;
    }

    public GuideMenuItem getAttendeesMenuItem() {
        for (GuideMenuItem item : items) {
            // The first item whose purpose is exactly "Attendees" (case-sensitive), or null if
            // there is none.
            if ("Attendees".equals(item.getPurpose())) {
                return item;
            }
        }
        return null;
    }
}
