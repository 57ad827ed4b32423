package com.sydato.android.app.activity.guide.details.session;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.sydato.android.guide.GuideEvent;
import com.sydato.android.util.DateUtil;
import com.sydato.android.util.GuideSet;

/**
 * An event's details: its name as the title, and when it starts.
 */
public class EventActivity extends AppCompatActivity {

    private static final String EXTRA_GUIDE_ID = "guideId";
    private static final String EXTRA_EVENT_ID = "eventId";

    public static Intent getIntent(Context context, int guideId, long eventId) {
        return new Intent(context, EventActivity.class).putExtra(EXTRA_GUIDE_ID, guideId).putExtra(EXTRA_EVENT_ID, eventId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final TextView start = new TextView(this);
        setContentView(start);
        for (GuideEvent event : GuideSet.get().getDownloadedWithId(getIntent().getIntExtra(EXTRA_GUIDE_ID, 0)).getEvents()) {
            if (event.getId() == getIntent().getLongExtra(EXTRA_EVENT_ID, 0)) {
                setTitle(event.getName());
                start.setText(DateUtil.formatDateTime(this, event.getLocalStartTime().toDate()));
            }
        }
    }
}
