package com.sydato.android.app.activity.guide.container;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sydato.android.R;
import com.sydato.android.TestUtil;
import com.sydato.android.app.activity.guide.container.menu.MenuBackView;
import com.sydato.android.app.fragment.ConnectedListFragment;
import com.sydato.android.app.fragment.PreviewFragment;
import com.sydato.android.controller.urilauncher.UriLauncher;
import com.sydato.android.persistence.Persistence;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ContainerActivityTest {

    /** Writes a downloaded guide's folder as a download leaves it: guide.json and logo.png. */
    public static void writeGuide(JsonObject guide) throws Exception {
        final File folder = TestUtil.writeGuide(guide.get("product_identifier").getAsString(), guide.toString());
        Files.copy(Paths.get("src/main/res/drawable/img_placeholder.png"), new File(folder, "logo.png").toPath());
    }

    /** The seed's guide 101 without the server-only keys. */
    public static JsonObject seedGuide() {
        final JsonElement seed = JsonParser.parseReader(new InputStreamReader(
                ContainerActivityTest.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8));
        final JsonObject guide = seed.getAsJsonObject().getAsJsonArray("guides").get(0).getAsJsonObject();
        for (String key : new String[]{"category_id", "min_app_version", "attendees"}) {
            guide.remove(key);
        }
        return guide;
    }

    @Before
    public void setUp() throws Exception {
        writeGuide(seedGuide());
    }

    private static ContainerActivity open(String uri) {
        final Context context = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(ContainerActivity.class, UriLauncher.getIntent(uri, context)).setup().get();
    }

    private static List<String> rowTexts(ContainerActivity activity) {
        final List<String> texts = new ArrayList<>();
        final ViewGroup rows = (ViewGroup) activity.findViewById(R.id.menu_rows);
        for (int i = 0; i < rows.getChildCount(); i++) {
            texts.add(((TextView) rows.getChildAt(i).findViewById(R.id.text)).getText().toString());
        }
        return texts;
    }

    private static View row(ContainerActivity activity, String text) {
        final ViewGroup rows = (ViewGroup) activity.findViewById(R.id.menu_rows);
        return rows.getChildAt(rowTexts(activity).indexOf(text));
    }

    private static Fragment content(ContainerActivity activity) {
        ShadowLooper.idleMainLooper();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private static View backView(ContainerActivity activity) {
        final View second = ((ViewGroup) activity.findViewById(R.id.drawer)).getChildAt(1);
        return second instanceof MenuBackView ? second : null;
    }

    @Test
    public void drawerListsTopRowsAndOpensTheFirstModule() {
        final ContainerActivity activity = open("gb://guide/101");

        assertEquals(101, activity.guideId);
        assertEquals(Arrays.asList("Attendees", "Chat", "Messages", "More", "Connections"), rowTexts(activity));
        assertEquals(View.VISIBLE, row(activity, "Attendees").findViewById(R.id.left_indicator).getVisibility());
        assertEquals(View.INVISIBLE, row(activity, "Chat").findViewById(R.id.left_indicator).getVisibility());
        assertEquals(View.VISIBLE, row(activity, "More").findViewById(R.id.right_indicator).getVisibility());
        assertEquals(View.GONE, row(activity, "Chat").findViewById(R.id.right_indicator).getVisibility());
        // The folder's image (logo.png in the guide's folder) goes through Picasso: its placeholder shows first.
        assertNotNull(((TextView) row(activity, "More").findViewById(R.id.text)).getCompoundDrawables()[0]);
        assertNull(backView(activity));

        final Fragment module = content(activity);
        assertTrue(module instanceof PreviewFragment);
        assertEquals(101, module.getArguments().getInt("guideId"));
    }

    @Test
    public void folderOpensInTheDrawerAndBackRowLeadsOut() {
        final ContainerActivity activity = open("gb://guide/101");

        row(activity, "More").performClick();
        assertEquals(Arrays.asList("Schedule", "Photos"), rowTexts(activity));
        final View back = backView(activity);
        assertEquals("More", ((TextView) back.findViewById(R.id.text)).getText().toString());

        back.performClick();
        assertEquals(Arrays.asList("Attendees", "Chat", "Messages", "More", "Connections"), rowTexts(activity));
        assertNull(backView(activity));
    }

    @Test
    public void moduleUrlAndRowsShowTheirModules() {
        final ContainerActivity activity = open("gb://guide/101/album?id=1&title=Photos&upload=true");
        final Fragment album = content(activity);
        assertEquals("Photos", album.getArguments().getString("title"));
        assertEquals("true", album.getArguments().getString("upload"));
        assertEquals(101, album.getArguments().getInt("guideId"));

        row(activity, "Connections").performClick();
        final Fragment connections = content(activity);
        assertTrue(connections instanceof ConnectedListFragment);
        assertFalse(connections == album);
        assertEquals("Connections", Persistence.MENU_ITEMS_PERSISTENCE.get(101).getCurrentItem().getName());
        assertEquals(View.VISIBLE, row(activity, "Connections").findViewById(R.id.left_indicator).getVisibility());
    }

    @Test
    public void messagesRowShowsTheUnreadCountLoadedFromTheServer() throws Exception {
        TestUtil.startServer();
        final ContainerActivity activity = open("gb://guide/101");
        TestUtil.waitFor(() -> {
            final TextView badge = (TextView) row(activity, "Messages").findViewById(R.id.badge);
            return badge.getVisibility() == View.VISIBLE && "2".contentEquals(badge.getText());
        });
        assertEquals(View.GONE, row(activity, "Chat").findViewById(R.id.badge).getVisibility());
    }

    @Test
    public void persistenceReadsTheDownloadedGuide() {
        assertTrue(Persistence.GUIDE_OPTION_PERSISTENCE.get(101).chat());
        assertEquals("gb://guide/101/attendees", Persistence.MENU_ITEMS_PERSISTENCE.get(101).getAttendeesMenuItem().getUrl());
        assertEquals("devcon-2027", Persistence.GUIDE_PERSISTENCE.get(101).getProductIdentifier(101));
        assertNotNull(Persistence.BUNDLE_PERSISTENCE.get(101).getImageAsFile("devcon-2027", "logo.png"));
    }
}
