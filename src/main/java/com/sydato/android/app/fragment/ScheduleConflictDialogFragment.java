/*
 * Lists, in a yes/no dialog, the scheduled events that clash with what the user is adding,
 * offering "add anyway" or cancel. setGuideEvents must be called before the dialog builds its view
 * or title, because getTitleString and onCreateView read the list without a null check. The title
 * is a plural string picked by the event count and by whether several events are being added.
 * Tapping a row opens that event's details screen.
 */
package com.sydato.android.app.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.session.EventActivity;
import com.sydato.android.guide.GuideEvent;
import com.sydato.android.util.DateUtil;

import java.util.List;

public class ScheduleConflictDialogFragment extends YesNoDialogFragment implements AdapterView.OnItemClickListener {

    /**
     * Tag under which this dialog is added, so it can be found again by tag.
     */
    public static final String FRAGMENT_TAG = "FRAGMENT_SCHEDULE_CONFLICT";

    private ListView listView;
    private DialogAdapter adapter;
    private List<GuideEvent> guideEvents;
    private boolean isAddingMultipleEvents;

    public void setGuideEvents(List<GuideEvent> guideEvents) {
        this.guideEvents = guideEvents;
    }

    public void setAddingMultipleEvents(boolean addingMultipleEvents) {
        isAddingMultipleEvents = addingMultipleEvents;
    }

    @Override
    public int getTitle() {
        // Fixed resource title; getTitleString gives the count-aware plural text instead.
        return R.string.MY_SCHEDULE_CONFLICT_ONE;
    }

    @Override
    public String getTitleString() {
        // The count picks the plural form: for example, two conflicts when adding one event use
        // MY_SCHEDULE_CONFLICT with quantity 2, and with the multiple flag set,
        // MY_SCHEDULES_CONFLICT.
        return isAddingMultipleEvents ? getResources().getQuantityString(R.plurals.MY_SCHEDULES_CONFLICT, guideEvents.size())
                : getResources().getQuantityString(R.plurals.MY_SCHEDULE_CONFLICT, guideEvents.size());
    }

    @Override
    public int getPositiveText() {
        return R.string.ADD_ANYWAY;
    }

    @Override
    public int getNegativeText() {
        return R.string.CANCEL;
    }

    @Override
    public int getLayout() {
        return R.layout.conflict_dialog;
    }

    @Override
    public void onCreateView(View view) {
        listView = (ListView) view.findViewById(R.id.listView);
        adapter = new DialogAdapter();
        // Copies the list into the adapter in order, so row position matches list index.
        for (GuideEvent guideEvent : guideEvents) {
            adapter.add(guideEvent);
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GuideEvent guideEvent = adapter.getItem(position);
        // The intent is built from the application context, so the new-task flag lets it start as
        // its own task.
        Intent intent = EventActivity.getIntent(getActivity().getApplicationContext(), guideEvent.getGuideId(), guideEvent.getId());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().startActivity(intent);
    }

    public class DialogAdapter extends ArrayAdapter<GuideEvent> {

        public DialogAdapter() {
            super(getActivity(), R.layout.dialog_my_schedule_conflict_row);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses recycled rows; the ItemView stored as the tag saves repeated findViewById
            // calls.
            View rowView = convertView;
            ItemView itemView;
            if (rowView == null) {
                rowView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_my_schedule_conflict_row, null);
                itemView = new ItemView();
                itemView.timeView = (TextView) rowView.findViewById(R.id.time);
                itemView.titleView = (TextView) rowView.findViewById(R.id.title);
                rowView.setTag(itemView);
            } else {
                itemView = (ItemView) rowView.getTag();
            }
            GuideEvent guideEvent = getItem(position);
            // Shows the event's local start time, formatted for the device's locale settings.
            itemView.timeView.setText(DateUtil.formatTime(getActivity(), guideEvent.getLocalStartTime().toDate()));
            itemView.titleView.setText(guideEvent.getName());
            return rowView;
        }

        @Override
        public boolean isEnabled(int position) {
            // Every row is enabled, so every row can be tapped and reaches onItemClick.
            return true;
        }

        /**
         * Holds a row's two text views so a recycled row can be filled without looking them up
         * again.
         */
        protected class ItemView {
            protected TextView timeView, titleView;
        }
    }
}
