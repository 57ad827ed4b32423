package com.sydato.android.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;
import com.sydato.android.R;
import com.sydato.android.TestUtil;
import com.sydato.android.app.activity.GalleryActivity;
import com.sydato.android.app.activity.SettingsActivity;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.app.activity.messaging.client.Fixture;
import com.sydato.android.appguidedatabase.GuidePhoto;
import com.sydato.android.controller.analytics.TrackerEvent;
import com.sydato.android.core.messaging.BroadcastMessageManager;
import com.sydato.android.util.AnalyticsTrackerUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlbumFragmentTest {

    @Before
    public void setUp() throws Exception {
        TestUtil.writeSeedGuide();
        TestUtil.startServer();
    }

    private static ContainerActivity open(String query) throws Exception {
        // query is appended as it is, so callers start it with "&"; an empty string opens the
        // plain album titled Photos.
        final ContainerActivity activity = TestUtil.openGuide("gb://guide/101/album?id=1&title=Photos" + query);
        waitForPhotos(activity, 3);
        return activity;
    }

    private static GridView grid(Activity activity) {
        return (GridView) activity.findViewById(R.id.grid);
    }

    private static void waitForPhotos(final Activity activity, final int count) throws Exception {
        // Adapter, count and visibility are all checked, so a grid with no adapter, the wrong
        // number of photos, or hidden behind the error view keeps the wait going.
        TestUtil.waitFor(() -> grid(activity).getAdapter() != null && grid(activity).getAdapter().getCount() == count
                && grid(activity).getVisibility() == View.VISIBLE);
    }

    private static String url(Activity activity, int position) {
        return ((GuidePhoto) grid(activity).getAdapter().getItem(position)).getUrl();
    }

    /** Waits for Picasso to put the photo's bitmap into the view, and gives its colour. */
    private static int loadedColor(final ImageView image) throws Exception {
        // Waits until the view holds a bitmap 64 pixels wide before sampling it, so an earlier
        // drawable is never read.
        TestUtil.waitFor(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 64);
        // One pixel at (10, 10) is compared against the colour expected for the served photo.
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(10, 10);
    }

    @Test
    public void albumModuleShowsTheAlbumsPhotosNewestFirst() throws Exception {
        final ContainerActivity activity = open("");

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof AlbumFragment);
        assertEquals("Photos", activity.getSupportActionBar().getTitle());
        // Newest first: position 0 is photo 13 and position 2 is photo 11.
        assertTrue(url(activity, 0).endsWith("/api/photos/13.png"));
        assertTrue(url(activity, 2).endsWith("/api/photos/11.png"));
        assertEquals(0xFF1E88E5, loadedColor((ImageView) grid(activity).getAdapter().getView(0, null, grid(activity))));
        // No photo_id argument: nothing to open; no "upload" argument: no upload item.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(shadowOf(activity).getOptionsMenu().findItem(R.id.upload));
    }

    @Test
    public void failedFetchShowsTheErrorAndRefreshFetchesAgain() throws Exception {
        // The server stand-in keeps the running server under this JDK-wide key.
        ((HttpServer) System.getProperties().remove("com.sydato.server.running")).stop(0);
        final ContainerActivity activity = TestUtil.openGuide("gb://guide/101/album?id=1");
        final View error = activity.findViewById(R.id.error);
        TestUtil.waitFor(() -> error.getVisibility() == View.VISIBLE);

        // The server is started again before the click, so the refetch succeeds and the error view
        // goes away.
        TestUtil.startServer();
        error.findViewById(R.id.refresh).performClick();
        waitForPhotos(activity, 3);
        assertEquals(View.GONE, error.getVisibility());
    }

    /** The gallery as a tap on the grid's photo opens it. */
    private static GalleryActivity gallery(Activity activity, int position) throws Exception {
        // The click is given by position only; the view argument is null.
        grid(activity).performItemClick(null, position, 0);
        final Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        final GalleryActivity shown = Robolectric.buildActivity(GalleryActivity.class, gallery).setup().get();
        // The gallery is returned only once its options menu exists, because callers read the like
        // and save items from it.
        TestUtil.waitFor(() -> shadowOf(shown).getOptionsMenu() != null);
        return shown;
    }

    private static ImageView photo(GalleryActivity gallery) {
        // The photo is taken as the first child of the content frame.
        return (ImageView) ((android.view.ViewGroup) gallery.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Whether the grid shows the photo framed, as it was last laid out. */
    private static boolean marked(Activity activity, int position) {
        // A non-null background means framed. The child index matches the adapter position only
        // while every photo is laid out from the top.
        return grid(activity).getChildAt(position).getBackground() != null;
    }

    @Test
    public void tappedPhotoOpensInTheGallery() throws Exception {
        // Position 1 is photo 12 in newest-first order, and its loaded pixel must have that
        // photo's colour.
        assertEquals(0xFF43A047, loadedColor(photo(gallery(open(""), 1))));
    }

    @Test
    public void galleryLikesThePhotoWhenSignedInAndTheGridMarksIt() throws Exception {
        final ContainerActivity activity = open("");
        // Signed out, the gallery has no like item.
        assertNull(shadowOf(gallery(activity, 0)).getOptionsMenu().findItem(R.id.like));

        // signIn writes the session directly, and the gallery opened next shows the like item.
        Fixture.signIn();
        final GalleryActivity shown = gallery(activity, 0);
        assertEquals("Like", shadowOf(shown).getOptionsMenu().findItem(R.id.like).getTitle().toString());
        shadowOf(shown).clickMenuItem(R.id.like);
        // The server answers with Ana's likes: the seeded photo 12 and now 13.
        TestUtil.waitFor(() -> marked(activity, 0));
        // Positions 0, 1 and 2 hold photos 13, 12 and 11, so the first two are framed and 11 is
        // not.
        assertTrue(marked(activity, 1));
        assertFalse(marked(activity, 2));
        assertEquals("Unlike", shadowOf(shown).getOptionsMenu().findItem(R.id.like).getTitle().toString());

        // Signed out, the album frames nobody's likes.
        final Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.sign_out).performClick();
        TestUtil.waitFor(() -> !marked(activity, 0) && !marked(activity, 1));
    }

    @Test
    public void gallerySavesThePhotoToThePicturesFolder() throws Exception {
        final GalleryActivity shown = gallery(open(""), 1);
        loadedColor(photo(shown));
        // A file in the folder's place: the write fails.
        final File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Sydato");
        folder.createNewFile();
        shadowOf(shown).clickMenuItem(R.id.save);
        TestUtil.waitFor(() -> "The photo could not be saved".equals(ShadowToast.getTextOfLatestToast()));

        // With the blocking file gone, the second save creates the folder and writes photo 12 into
        // it as 12.jpeg.
        folder.delete();
        shadowOf(shown).clickMenuItem(R.id.save);
        TestUtil.waitFor(() -> "Photo saved to Sydato".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(new File(folder, "12.jpeg").length() > 0);
    }

    @Test
    public void pendingPhotoSelectionOpensThatPhotoOnceFetched() throws Exception {
        final ContainerActivity activity = open("&photo_id=12");

        final Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // photo_id 12 sits at index 1 in newest-first order, so the gallery opens at index 1 once
        // the fetch finishes.
        assertEquals(1, gallery.getIntExtra("index", -1));

        // Refreshing the album opens nothing again.
        final Object shown = grid(activity).getAdapter();
        shadowOf(activity).clickMenuItem(R.id.refresh);
        TestUtil.waitFor(() -> grid(activity).getAdapter() != shown);
        // No second gallery starts, so the pending selection is used up by its first opening.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void uploadSendsThePickedPhotoAndTracksIt() throws Exception {
        // upload=TRUE adds the upload menu item, which starts a content picker for a result.
        final ContainerActivity activity = open("&upload=TRUE");
        shadowOf(activity).clickMenuItem(R.id.upload);
        final Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        final File picked = new File(activity.getCacheDir(), "picked.png");
        // The path is relative to the working directory, so the test must run from the module
        // root.
        Files.copy(Paths.get("src/main/res/drawable/img_placeholder.png"), picked.toPath());
        // The copied file's URI is delivered as the picker's result, which starts the upload.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // The upload is the fourth photo and the newest, so it appears first as photo 14.
        waitForPhotos(activity, 4);
        assertTrue(url(activity, 0).endsWith("/api/photos/14.png"));
        // The first analytics entry must be the upload event, naming photo 14 and guide 101.
        final String sent = TestUtil.analytics().get(0);
        assertTrue(sent, sent.startsWith("PhotoUpload ") && sent.contains("\"photo_id\":\"14\"") && sent.contains("\"guide_id\":\"101\""));
    }

    @Test
    public void eachListenerDropsItsFirstMessage() throws Exception {
        // An upload event is queued before the module opens, so the test can see whether a
        // broadcast sends it.
        AnalyticsTrackerUtil.enqueueTrackingEvent(new TrackerEvent("PhotoUpload"));
        final ContainerActivity activity = open("");
        // The "PHOTO" listener heard its first message on registration and did not act on it.
        assertTrue(AnalyticsTrackerUtil.isTrackingEventQueued("PhotoUpload"));

        // A second "PHOTO" message is acted on: the queued event is sent, now carrying photo 13,
        // the album's newest.
        new BroadcastMessageManager(activity).sendMessage("PHOTO");
        TestUtil.waitFor(() -> !AnalyticsTrackerUtil.isTrackingEventQueued("PhotoUpload"));
        assertTrue(TestUtil.analytics().get(0).contains("\"photo_id\":\"13\""));
    }
}
