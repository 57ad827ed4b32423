/*
 * Robolectric tests of guide 101's schedule module and of the My Schedule action on event screens,
 * run against the seed guide written before each test. Day cells and event rows are read straight
 * from the views and adapters. The event helpers build EventActivity for an event id, read the My
 * Schedule menu title and open the conflict dialog, idling the main looper first so queued UI work
 * has run. The last test needs event 2 added before event 3, so that event 3 meets the conflict.
 */
package com.sydato.android.app.fragment;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sydato.android.R;
import com.sydato.android.TestUtil;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.app.activity.guide.details.session.EventActivity;
import com.sydato.android.ui.view.DayView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import static com.sydato.android.TestUtil.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    /**
     * Runs before every test, since each test opens guide 101 by id and needs its data in place.
     */
    @Before
    public void setUp() throws Exception {
        TestUtil.writeSeedGuide();
    }

    /**
     * Builds each row through adapter.getView, so every item is read even though Robolectric lays
     * out no ListView children.
     */
    private static List<String> titles(ListView list) {
        final List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(TestUtil.text(list.getAdapter().getView(i, null, list), R.id.title));
        }
        return titles;
    }

    @Test
    public void pickedDayListsItsEventsInStartOrder() {
        final ContainerActivity activity = TestUtil.openGuide("gb://guide/101/schedule");
        // Lets posted work run, so the day strip and the first list are filled before they are
        // inspected.
        ShadowLooper.idleMainLooper();
        final ViewGroup days = (ViewGroup) activity.findViewById(R.id.days);
        final ListView list = (ListView) activity.findViewById(R.id.list);

        // There are three day cells: the second is disabled, and the first starts selected with
        // its three events in start order.
        assertEquals(3, days.getChildCount());
        assertEquals("Mon", TestUtil.text(days.getChildAt(0), R.id.dayNameView));
        assertEquals("1", TestUtil.text(days.getChildAt(0), R.id.dateNumberView));
        assertFalse(days.getChildAt(1).isEnabled());
        assertEquals(View.VISIBLE, days.getChildAt(0).findViewById(R.id.selectedCircle).getVisibility());
        assertEquals(Arrays.asList("Opening keynote", "Android workshop", "Web performance"), titles(list));

        // Picking a day updates the selection and the list at once, without idling the looper.
        days.getChildAt(2).performClick();
        assertEquals(View.GONE, days.getChildAt(0).findViewById(R.id.selectedCircle).getVisibility());
        assertEquals(View.VISIBLE, days.getChildAt(2).findViewById(R.id.selectedCircle).getVisibility());
        assertEquals(Arrays.asList("Closing panel"), titles(list));

        list.performItemClick(null, 0, 0);
        // Row 0 of the third day is event 4; with the default of 0, a missing extra fails as 0.
        assertEquals(4, shadowOf(activity).getNextStartedActivity().getLongExtra("eventId", 0));
    }

    @Test
    public void aDayCellNamesTheDayOfItsOwnCalendar() {
        final DayView cell = (DayView) LayoutInflater.from(app()).inflate(R.layout.view_day, null);
        // Midnight of Monday 1 March in Tokyo, still Sunday in GMT.
        final Calendar tokyo = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"));
        // clear zeroes the time, giving midnight in Tokyo, which is 15:00 Sunday in GMT. Keeping a
        // time such as 10:00 would give 01:00 Monday in GMT, and the test could no longer tell the
        // two zones apart.
        tokyo.clear();
        tokyo.set(2027, Calendar.MARCH, 1);
        cell.setDate(tokyo, true);
        assertEquals("Mon", TestUtil.text(cell, R.id.dayNameView));
    }

    private static EventActivity event(long id) {
        return Robolectric.buildActivity(EventActivity.class, EventActivity.getIntent(app(), 101, id)).setup().get();
    }

    private static String action(EventActivity activity) {
        ShadowLooper.idleMainLooper();
        return shadowOf(activity).getOptionsMenu().findItem(R.id.my_schedule).getTitle().toString();
    }

    private static AlertDialog conflict(EventActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.my_schedule);
        ShadowLooper.idleMainLooper();
        // The dialog fragment is found by its tag and must list only Android workshop, the event
        // already in My Schedule.
        final AlertDialog dialog = (AlertDialog) ((ScheduleConflictDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ScheduleConflictDialogFragment.FRAGMENT_TAG)).getDialog();
        assertEquals(Arrays.asList("Android workshop"), titles((ListView) dialog.findViewById(R.id.listView)));
        return dialog;
    }

    /**
     * Event 2 is added with no dialog. Event 3 overlaps it, so cancelling the first attempt leaves
     * it out and makes the second attempt show the dialog again, where confirming adds it anyway.
     */
    @Test
    public void addingAnOverlappingEventGoesThroughTheConflictDialog() {
        final EventActivity workshop = event(2);
        assertEquals("Add to My Schedule", action(workshop));
        shadowOf(workshop).clickMenuItem(R.id.my_schedule);
        assertEquals("Remove from My Schedule", action(workshop));
        assertNull(workshop.getSupportFragmentManager().findFragmentByTag(ScheduleConflictDialogFragment.FRAGMENT_TAG));

        final EventActivity talk = event(3);
        conflict(talk).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("Add to My Schedule", action(talk));
        conflict(talk).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Remove from My Schedule", action(talk));
    }
}
