/*
 * Builds the whole schedule when the view is created. The guide's events are copied and sorted by
 * local start time, and a day cell is added for every date from the first event's date to the
 * last's. Only cells reporting enabled get this fragment as their click listener. Selecting a
 * cell, by a tap or by the call at the end, marks that cell and refills the adapter with that
 * date's events. A tapped row opens its event.
 */
package com.sydato.android.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.session.EventActivity;
import com.sydato.android.guide.GuideEvent;
import com.sydato.android.ui.view.DayView;
import com.sydato.android.util.DateUtil;

import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;

/**
 * The schedule module: a header with a DayView per day from the guide's first event day to its
 * last (days without events disabled), and the picked day's events in start order; the first day
 * with events is picked at first, and an event opens EventActivity.
 */
public class ScheduleFragment extends ModuleFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private List<GuideEvent> events;
    private LinearLayout days;
    private ArrayAdapter<GuideEvent> adapter;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_schedule, container, false);
        days = (LinearLayout) view.findViewById(R.id.days);
        // Rows as the conflict dialog shows them: time and name.
        adapter = new ArrayAdapter<GuideEvent>(getActivity(), R.layout.dialog_my_schedule_conflict_row) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused when one is given, and both texts are set every time,
                // so nothing from an earlier event is left behind.
                final View row = convertView != null ? convertView
                        : inflater.inflate(R.layout.dialog_my_schedule_conflict_row, parent, false);
                ((TextView) row.findViewById(R.id.time)).setText(DateUtil.formatTime(getContext(), getItem(position).getLocalStartTime().toDate()));
                ((TextView) row.findViewById(R.id.title)).setText(getItem(position).getName());
                return row;
            }
        };
        final ListView list = (ListView) view.findViewById(R.id.list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);

        // Sorting a copy leaves whatever getEvents returned in its original order.
        events = new ArrayList<>(getGuide().getEvents());
        Collections.sort(events, new Comparator<GuideEvent>() {
            @Override
            public int compare(GuideEvent a, GuideEvent b) {
                // Collections.sort is stable, so events with equal start times keep the guide's
                // order.
                return a.getLocalStartTime().compareTo(b.getLocalStartTime());
            }
        });
        View first = null;
        // Walks one day at a time from the first sorted event's date to the last's, inclusive.
        // With no events the start is null, the loop never runs, and no cell exists or gets
        // selected. Example: events on the 3rd and the 5th give cells for the 3rd, 4th and 5th,
        // and the 4th gets false as setDate's second argument.
        for (LocalDate day = events.isEmpty() ? null : day(events.get(0));
             day != null && !day.isAfter(day(events.get(events.size() - 1))); day = day.plusDays(1)) {
            final DayView cell = (DayView) inflater.inflate(R.layout.view_day, days, false);
            // The day's midnight; DayView names it in the calendar's own time zone.
            final Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            // clear() zeroes the time fields, so the date set next falls at midnight rather than
            // at the current time.
            calendar.clear();
            // Calendar months count from 0 while LocalDate months count from 1; March is month 3
            // in LocalDate and becomes 2 here.
            calendar.set(day.getYear(), day.getMonthOfYear() - 1, day.getDayOfMonth());
            cell.setDate(calendar, !eventsOn(day).isEmpty());
            // The tag carries the LocalDate back to onClick, which passes it to eventsOn.
            cell.setTag(day);
            days.addView(cell);
            if (cell.isEnabled()) {
                cell.setOnClickListener(this);
                first = first != null ? first : cell;
            }
        }
        if (first != null) {
            // Selects the earliest enabled day as though it had been tapped, so the list starts
            // out filled.
            onClick(first);
        }
        return view;
    }

    private static LocalDate day(GuideEvent event) {
        return event.getLocalStartTime().toLocalDate();
    }

    /**
     * Scans every event on each call. The result stays in start order because the events list is
     * already sorted.
     */
    private List<GuideEvent> eventsOn(LocalDate day) {
        final List<GuideEvent> dayEvents = new ArrayList<>();
        for (GuideEvent event : events) {
            if (day(event).equals(day)) {
                dayEvents.add(event);
            }
        }
        return dayEvents;
    }

    /** A day cell: selects it and lists its events. */
    @Override
    public void onClick(View cell) {
        // Compares by identity, so exactly the cell that was passed in ends up selected and every
        // other cell is cleared.
        for (int i = 0; i < days.getChildCount(); i++) {
            ((DayView) days.getChildAt(i)).setSelectedState(days.getChildAt(i) == cell);
        }
        adapter.clear();
        adapter.addAll(eventsOn((LocalDate) cell.getTag()));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final GuideEvent event = adapter.getItem(position);
        startActivity(EventActivity.getIntent(getActivity(), event.getGuideId(), event.getId()));
    }
}
