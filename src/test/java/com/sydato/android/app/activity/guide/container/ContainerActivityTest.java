/*
 * Checks the guide container's drawer menu and content area against the seed guide written before
 * each test. rowTexts reads the label of every drawer row in order, and row looks a row up by its
 * label, so tests address rows by their text. content idles the main looper before reading, so
 * pending fragment transactions are committed first. backView treats the drawer's second child as
 * the back row only when it is a MenuBackView, and returns null otherwise.
 */
package com.sydato.android.app.activity.guide.container;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.TestUtil;
import com.sydato.android.app.activity.guide.container.menu.MenuBackView;
import com.sydato.android.app.fragment.ConnectedListFragment;
import com.sydato.android.app.fragment.PreviewFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ContainerActivityTest {

    @Before
    public void setUp() throws Exception {
        // Every test opens guide 101, so its files must be on disk before the activity is built.
        TestUtil.writeSeedGuide();
    }

    private static List<String> rowTexts(ContainerActivity activity) {
        final List<String> texts = new ArrayList<>();
        final ViewGroup rows = (ViewGroup) activity.findViewById(R.id.menu_rows);
        for (int i = 0; i < rows.getChildCount(); i++) {
            texts.add(TestUtil.text(rows.getChildAt(i), R.id.text));
        }
        return texts;
    }

    private static View row(ContainerActivity activity, String text) {
        final ViewGroup rows = (ViewGroup) activity.findViewById(R.id.menu_rows);
        // A missing label gives indexOf -1, and getChildAt(-1) returns null, so a wrong label
        // fails later with a null pointer.
        return rows.getChildAt(rowTexts(activity).indexOf(text));
    }

    private static Fragment content(ContainerActivity activity) {
        // Fragment commits are posted to the main looper; without idling it, findFragmentById can
        // return the previous fragment.
        ShadowLooper.idleMainLooper();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private static View backView(ContainerActivity activity) {
        final View second = ((ViewGroup) activity.findViewById(R.id.drawer)).getChildAt(1);
        return second instanceof MenuBackView ? second : null;
    }

    @Test
    public void drawerListsTopRowsAndOpensTheirModules() {
        final ContainerActivity activity = TestUtil.openGuide("gb://guide/101");

        assertEquals(101, activity.guideId);
        // The left indicator marks the open module, and the right indicator marks a folder.
        assertEquals(Arrays.asList("Attendees", "Chat", "Messages", "More", "Connections"), rowTexts(activity));
        assertEquals(View.VISIBLE, row(activity, "Attendees").findViewById(R.id.left_indicator).getVisibility());
        assertEquals(View.INVISIBLE, row(activity, "Chat").findViewById(R.id.left_indicator).getVisibility());
        assertEquals(View.VISIBLE, row(activity, "More").findViewById(R.id.right_indicator).getVisibility());
        assertEquals(View.GONE, row(activity, "Chat").findViewById(R.id.right_indicator).getVisibility());
        // The folder's image (logo.png in the guide's folder) goes through Picasso: its placeholder shows first.
        assertNotNull(((TextView) row(activity, "More").findViewById(R.id.text)).getCompoundDrawables()[0]);
        assertNull(backView(activity));

        // With no row clicked, the container shows the first module and passes it the guide id as
        // an argument.
        final Fragment module = content(activity);
        assertTrue(module instanceof PreviewFragment);
        assertEquals(101, module.getArguments().getInt("guideId"));

        // Clicking another row swaps the content fragment and moves the left indicator to that
        // row.
        row(activity, "Connections").performClick();
        assertTrue(content(activity) instanceof ConnectedListFragment);
        assertEquals(View.VISIBLE, row(activity, "Connections").findViewById(R.id.left_indicator).getVisibility());
        assertEquals(View.INVISIBLE, row(activity, "Attendees").findViewById(R.id.left_indicator).getVisibility());
    }

    @Test
    public void folderOpensInTheDrawerAndBackRowLeadsOut() {
        final ContainerActivity activity = TestUtil.openGuide("gb://guide/101");

        // A folder replaces the drawer rows with its children and adds a back row labeled with the
        // folder's name.
        row(activity, "More").performClick();
        assertEquals(Arrays.asList("Schedule", "Photos"), rowTexts(activity));
        final View back = backView(activity);
        assertEquals("More", TestUtil.text(back, R.id.text));

        back.performClick();
        assertEquals(Arrays.asList("Attendees", "Chat", "Messages", "More", "Connections"), rowTexts(activity));
        assertNull(backView(activity));
    }

    @Test
    public void messagesRowShowsTheUnreadCountLoadedFromTheServer() throws Exception {
        // The unread count is loaded from the server, so this test starts it. Only the Messages
        // row shows a badge.
        TestUtil.startServer();
        final ContainerActivity activity = TestUtil.openGuide("gb://guide/101");
        TestUtil.waitFor(() -> {
            final TextView badge = (TextView) row(activity, "Messages").findViewById(R.id.badge);
            return badge.getVisibility() == View.VISIBLE && "2".contentEquals(badge.getText());
        });
        assertEquals(View.GONE, row(activity, "Chat").findViewById(R.id.badge).getVisibility());
    }

    @Test
    public void guideThatNeedsANewerAppShowsTheUpdateNotice() throws Exception {
        TestUtil.startServer();
        // A bare guide 103 is written so the container can open it. The update notice arrives
        // asynchronously, so the toast is polled.
        TestUtil.writeGuide("future-summit", "{\"id\":103,\"summary\":{\"name\":\"Future Summit\"},\"menu_items\":[]}");
        final ContainerActivity activity = TestUtil.openGuide("gb://guide/103");
        TestUtil.waitFor(() -> activity.getString(R.string.NEED_UPDATE).equals(ShadowToast.getTextOfLatestToast()));
    }
}
