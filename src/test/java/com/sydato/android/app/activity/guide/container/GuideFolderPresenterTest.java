/*
 * Writes a guide whose six menu items vary in purpose and in the case of that purpose, and in the
 * inbox URL, then records an unread count of 3 for inbox 9. It checks which items
 * GuideFolderPresenter treats as folders and which get a badge. A folder purpose matches in any
 * case. A badge appears only on an item whose purpose is exactly "Messages" and whose URL carries
 * a numeric i parameter; the i value names the inbox whose count is shown.
 */
package com.sydato.android.app.activity.guide.container;

import android.widget.TextView;

import com.google.gson.JsonParser;
import com.sydato.android.TestUtil;
import com.sydato.android.app.activity.guide.container.menu.GuideFolderPresenter;
import com.sydato.android.model.DefaultFolderItem;
import com.sydato.android.persistence.Persistence;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GuideFolderPresenterTest {

    @Test
    public void foldersMatchAnyCaseAndOnlyExactMessagesRowsWithAnInboxIdCount() throws Exception {
        // JsonParser accepts this lenient form with unquoted keys and single quotes, and toString
        // re-emits it as strict JSON for writeGuide.
        TestUtil.writeGuide("rules", JsonParser.parseString("{id: 201, product_identifier: 'rules', menu_items: ["
                + "{id: 1, name: 'lower folder', purpose: 'folder'},"
                + "{id: 2, name: 'inbox', purpose: 'Messages', url: 'gb://guide/201/inbox?i=9'},"
                + "{id: 3, name: 'lower messages', purpose: 'messages', url: 'gb://guide/201/inbox?i=9'},"
                + "{id: 4, name: 'no inbox id', purpose: 'Messages', url: 'gb://guide/201/inbox'},"
                + "{id: 5, name: 'bad inbox id', purpose: 'Messages', url: 'gb://guide/201/inbox?i=x'},"
                + "{id: 6, name: 'no purpose'}]}").toString());
        Persistence.INBOX_PERSISTENCE.get().setUnreadMessageCount(9, 3);

        final GuideFolderPresenter presenter = GuideFolderPresenter.create(201);
        assertTrue(presenter.isFolder(1L));
        assertFalse(presenter.isFolder(2L));
        assertFalse(presenter.isFolder(6L));
        // An id absent from the guide answers false rather than failing.
        assertFalse(presenter.isFolder(99L));

        final List<String> badges = new ArrayList<>();
        for (DefaultFolderItem<TextView, Long> item : presenter.getCurrentFolderItems()) {
            badges.add(item.getBadgeText());
        }
        // Badges come one per menu item in guide order. Only item 2 meets every condition; item 3
        // fails on the lowercase purpose, and items 4 and 5 fail on the inbox id.
        assertEquals(Arrays.asList(null, "3", null, null, null, null), badges);
    }
}
