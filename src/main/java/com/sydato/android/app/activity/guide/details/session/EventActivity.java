/*
 * Shows one event of a downloaded guide and adds it to or removes it from My Schedule. onCreate
 * finds the guide by id and picks the event whose id matches the intent, then sets the title and a
 * single text view with its local start time. The menu shows one always-visible action whose label
 * comes from isInSchedule. Every change goes through setInSchedule, which saves the flag and
 * invalidates the menu, so onCreateOptionsMenu redraws the label.
 */
package com.sydato.android.app.activity.guide.details.session;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.app.fragment.ScheduleConflictDialogFragment;
import com.sydato.android.guide.GuideEvent;
import com.sydato.android.persistence.MySchedulePersistence;
import com.sydato.android.util.DateUtil;
import com.sydato.android.util.Guide;
import com.sydato.android.util.GuideSet;

import java.util.List;

/**
 * An event's details: its name as the title, and when it starts; its action adds it to My
 * Schedule (after the conflict dialog when it overlaps events already there) or removes it.
 */
public class EventActivity extends AppCompatActivity implements DialogInterface.OnClickListener {

    private static final String EXTRA_GUIDE_ID = "guideId";
    private static final String EXTRA_EVENT_ID = "eventId";

    private Guide guide;
    private GuideEvent event;
    private MySchedulePersistence schedule;

    public static Intent getIntent(Context context, int guideId, long eventId) {
        return new Intent(context, EventActivity.class).putExtra(EXTRA_GUIDE_ID, guideId).putExtra(EXTRA_EVENT_ID, eventId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A bare TextView built in code is the whole layout, so the start time is the only content
        // and the name appears only as the title.
        final TextView start = new TextView(this);
        setContentView(start);
        schedule = new MySchedulePersistence(this);
        guide = GuideSet.get().getDownloadedWithId(getIntent().getIntExtra(EXTRA_GUIDE_ID, 0));
        for (GuideEvent event : guide.getEvents()) {
            // Every event of the guide is compared with the intent's id; the one that matches sets
            // the field, the title and the start text.
            if (event.getId() == getIntent().getLongExtra(EXTRA_EVENT_ID, 0)) {
                this.event = event;
                setTitle(event.getName());
                // The event's local start time is turned into a Date for DateUtil to format as
                // date and time.
                start.setText(DateUtil.formatDateTime(this, event.getLocalStartTime().toDate()));
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The label is chosen each time the menu is built, so invalidating the menu after a change
        // flips it between add and remove.
        MenuItemCompat.setShowAsAction(menu.add(Menu.NONE, R.id.my_schedule, Menu.NONE, isInSchedule()
                ? R.string.REMOVE_FROM_MY_SCHEDULE : R.string.ADD_TO_MY_SCHEDULE), MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.my_schedule) {
            return super.onOptionsItemSelected(item);
        }
        // Removing never asks, and adding asks only when there are conflicts. For example, an
        // event that overlaps two saved ones opens the dialog with those two, and nothing is saved
        // until its positive button is pressed.
        final List<GuideEvent> conflicts = schedule.getConflicts(guide, event);
        if (isInSchedule() || conflicts.isEmpty()) {
            setInSchedule(!isInSchedule());
        } else {
            final ScheduleConflictDialogFragment dialog = new ScheduleConflictDialogFragment();
            dialog.setGuideEvents(conflicts);
            dialog.show(getSupportFragmentManager(), ScheduleConflictDialogFragment.FRAGMENT_TAG);
        }
        // Consumed in every branch, the dialog branch included.
        return true;
    }

    /** The conflict dialog's buttons: ADD ANYWAY adds the event, CANCEL leaves My Schedule as it was. */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            setInSchedule(true);
        }
    }

    private boolean isInSchedule() {
        // Looked up by guide id and event id together, so the same event id in another guide is a
        // separate entry.
        return schedule.contains(guide.getGuideId(), event.getId());
    }

    private void setInSchedule(boolean added) {
        schedule.set(guide.getGuideId(), event.getId(), added);
        // Rebuilds the options menu so the action's label matches the new state.
        supportInvalidateOptionsMenu();
    }
}
