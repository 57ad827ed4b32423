/*
 * Drives the guide discovery screens end to end under Robolectric, against the local test server
 * started before each test. CategoryActivity is built either from the launcher or from the intent
 * that a tile click starts, and waitForTiles blocks until the browse grid is visible before it
 * reads tile labels from the adapter. Started activities are never launched automatically: each
 * test takes the next started intent from the shadow and builds the target activity from it.
 * Download completion is observed by counting the GuideSetUpdated events that an Updates
 * subscriber receives on the default EventBus.
 */
package com.sydato.android.app.activity;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.TestUtil;
import com.sydato.android.app.activity.discovery.download.DownloadDetailsActivity;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.app.activity.onboarding.OnboardingActivity;
import com.sydato.android.messaging.event.GuideSetUpdated;
import com.sydato.android.model.CategoryItem;
import com.sydato.android.model.GuideItem;
import com.sydato.android.network.DownloadGuide;
import com.sydato.android.persistence.GuideBundleFactory;
import com.sydato.android.util.GuideSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;

import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {

    @Before
    public void setUp() throws Exception {
        // Every test here loads categories or guides over the network, so the server must be up
        // before any activity is built.
        TestUtil.startServer();
    }

    @Test
    public void launcherBrowsesTheRootAndRefreshes() throws Exception {
        // With no extras, the launcher browses the root category.
        final CategoryActivity root = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        // A first launch also starts onboarding, and asserting it here consumes that intent, so
        // later getNextStartedActivity calls see only tile clicks.
        assertEquals(OnboardingActivity.class.getName(), shadowOf(root).getNextStartedActivity().getComponent().getClassName());
        waitForTiles(root, "Conferences", "Festivals");

        // Refresh shows the loading view at once, and the same two tiles come back when the reload
        // finishes.
        root.findViewById(R.id.browse_refresh).performClick();
        assertEquals(VISIBLE, root.findViewById(R.id.browse_loading).getVisibility());
        waitForTiles(root, "Conferences", "Festivals");
    }

    @Test
    public void failedLoadShowsTheErrorAndRefresh() throws Exception {
        // The server does not know this category id, so the load fails and the error path runs
        // instead of the grid.
        final CategoryItem gone = new CategoryItem();
        gone.id = 99;
        gone.name = "Gone";
        final Intent intent = new Intent();
        // setExtras writes the category into the intent that the activity reads when it is
        // created.
        gone.setExtras(intent);
        final CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        final TextView error = (TextView) activity.findViewById(R.id.browse_error);
        // The error arrives asynchronously, and polling its visibility keeps the test from reading
        // the text before it is set.
        TestUtil.waitFor(() -> error.getVisibility() == VISIBLE);
        assertEquals("No such category", error.getText().toString());
        assertEquals(VISIBLE, activity.findViewById(R.id.browse_refresh).getVisibility());
    }

    @Test
    public void guideNotDownloadedOpensDetailsAndDownloads() throws Exception {
        final CategoryActivity conferences = openConferences();
        final GridView grid = (GridView) conferences.findViewById(R.id.browse_grid);
        // Position 0 is a guide that is not yet downloaded, so the click opens the download
        // details rather than the guide.
        grid.performItemClick(null, 0, 0);
        final Intent details = shadowOf(conferences).getNextStartedActivity();
        // The details screen receives the category name as its context, and that name reappears as
        // category_name in both analytics payloads.
        assertEquals("Conferences", details.getStringExtra("DOWNLOAD_CONTEXT"));

        final DownloadDetailsActivity activity = Robolectric.buildActivity(DownloadDetailsActivity.class, details).setup().get();
        final TextView summary = (TextView) activity.findViewById(R.id.download_summary);
        // The summary is filled after a network load, so a length of zero means it has not arrived
        // yet.
        TestUtil.waitFor(() -> summary.length() > 0);
        assertEquals("DevCon 2027", TestUtil.text(activity, R.id.download_name));
        assertEquals("Three days of talks on mobile and web.", summary.getText().toString());

        // Selection moves to 1 so that the assertion after the click can show the download button
        // resetting the grid to 0.
        grid.setSelection(1);
        final Updates updates = new Updates();
        // Registering before the click means the update fired on completion is not missed.
        // Unregistering afterwards keeps the subscriber out of later tests that share the default
        // bus.
        EventBus.getDefault().register(updates);
        activity.findViewById(R.id.download_button).performClick();
        assertEquals(0, grid.getSelectedItemPosition());
        // One update means the download has landed in the GuideSet.
        TestUtil.waitFor(() -> updates.count == 1);
        EventBus.getDefault().unregister(updates);
        assertEquals("DevCon 2027", GuideSet.get().getDownloadedWithId(101).getName());
        // The logo must exist with content inside the guide's bundle folder, which shows the
        // assets were unpacked and not just the metadata stored.
        assertTrue(new File(GuideBundleFactory.get("devcon-2027", activity).getFileUri("logo.png").getPath()).length() > 0);
        // Exactly two analytics events are expected, in this order: the details view, then the
        // download.
        assertEquals(Arrays.asList(
                "GuideDownloadDetailView {\"guide_id\":\"101\",\"category_name\":\"Conferences\"}",
                "GuideDownload {\"guide_id\":\"101\",\"category_name\":\"Conferences\"}"), TestUtil.analytics());
    }

    @Test
    public void updateCheckComesFirstThenADownloadedGuideOpens() throws Exception {
        final CategoryActivity conferences = openConferences();
        final GridView grid = (GridView) conferences.findViewById(R.id.browse_grid);
        // Downloads for the first two tiles (ids 101 and 103) are queued directly, bypassing the
        // details screen.
        for (int i = 0; i < 2; i++) {
            final GuideItem item = (GuideItem) grid.getAdapter().getItem(i);
            new DownloadGuide(conferences, item.url, item.getId()).queue();
        }
        // Both downloads run asynchronously, so the test waits until both guides are registered in
        // the GuideSet.
        TestUtil.waitFor(() -> GuideSet.get().getDownloadedWithId(103) != null && GuideSet.get().getDownloadedWithId(101) != null);

        // Even though tile 1 is downloaded, clicking it only shows the needs-update toast and
        // starts nothing.
        grid.performItemClick(null, 1, 0);
        assertEquals(conferences.getString(R.string.NEED_UPDATE), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(conferences).getNextStartedActivity());

        // Tile 0 is downloaded and needs no update, so the click starts ContainerActivity
        // directly.
        grid.performItemClick(null, 0, 0);
        final Intent guide = shadowOf(conferences).getNextStartedActivity();
        final ContainerActivity container = Robolectric.buildActivity(ContainerActivity.class, guide).setup().get();
        assertEquals(101, container.guideId);
        assertEquals("DevCon 2027", container.getTitle().toString());
    }

    /** From the launcher, the Conferences tile. */
    private CategoryActivity openConferences() throws Exception {
        final CategoryActivity root = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        waitForTiles(root, "Conferences", "Festivals");
        // Consumes the onboarding intent the launcher started, so the next read returns the intent
        // from the tile click.
        shadowOf(root).getNextStartedActivity();
        ((GridView) root.findViewById(R.id.browse_grid)).performItemClick(null, 0, 0);
        final Intent intent = shadowOf(root).getNextStartedActivity();
        // A category tile opens another CategoryActivity for that category.
        assertEquals(CategoryActivity.class.getName(), intent.getComponent().getClassName());
        final CategoryActivity conferences = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        assertEquals("Conferences", conferences.getTitle().toString());
        waitForTiles(conferences, "DevCon 2027", "Future Summit");
        return conferences;
    }

    /**
     * Fails if the grid never becomes visible. Once it is visible, every adapter view is built
     * with a null convertView and cast to TextView, so both the order and the count must match the
     * names exactly.
     */
    private static void waitForTiles(CategoryActivity activity, String... names) throws Exception {
        final GridView grid = (GridView) activity.findViewById(R.id.browse_grid);
        TestUtil.waitFor(() -> grid.getVisibility() == VISIBLE);
        final List<String> tiles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            tiles.add(((TextView) grid.getAdapter().getView(i, null, grid)).getText().toString());
        }
        assertEquals(Arrays.asList(names), tiles);
    }

    /**
     * EventBus finds this subscriber through its onEventMainThread method, and the polling lambda
     * in the test reads count.
     */
    public static class Updates {
        int count;

        public void onEventMainThread(GuideSetUpdated event) {
            count++;
        }
    }
}
