/*
 * Shows a guide that is not yet downloaded and lets the user download it. makeIntent puts the
 * guide's id, name and download url into the intent. onCreate shows the passed name at once, then
 * queues a summary fetch; when it succeeds, the fetch replaces the name and fills in the
 * description. A view event is tracked on open and a download event on the button, both through
 * track. Pressing download queues a DownloadGuide for the url and id and closes the screen.
 */
package com.sydato.android.app.activity.discovery.download;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.activity.ObservableActivity;
import com.sydato.android.controller.analytics.TrackerEventBuilder;
import com.sydato.android.model.GuideItem;
import com.sydato.android.model.GuideSummary;
import com.sydato.android.network.BrowseRequest;
import com.sydato.android.network.DownloadGuide;
import com.sydato.android.network.RequestQueue;
import com.sydato.android.network.requestqueue.Request;
import com.sydato.android.util.AnalyticsTrackerUtil;

/**
 * A guide not yet downloaded: its name and summary from the server, and a download button. The
 * String extra DOWNLOAD_CONTEXT tells where it was opened: a category name or one of the
 * non-category names of AnalyticsTrackerUtil.
 */
public class DownloadDetailsActivity extends ObservableActivity {

    private static final String EXTRA_GUIDE_ID = "guideId";
    private static final String EXTRA_NAME = "name";
    private static final String EXTRA_URL = "url";

    /**
     * Read once in onCreate from the intent, 0 when the extra is missing. It is used for the
     * summary fetch, for the download and in every tracked event.
     */
    private long guideId;

    public static Intent makeIntent(Context context, GuideItem item) {
        return new Intent(context, DownloadDetailsActivity.class).putExtra(EXTRA_GUIDE_ID, item.getId())
                .putExtra(EXTRA_NAME, item.name).putExtra(EXTRA_URL, item.url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_details);
        guideId = getIntent().getLongExtra(EXTRA_GUIDE_ID, 0);
        final TextView name = (TextView) findViewById(R.id.download_name);
        final TextView summary = (TextView) findViewById(R.id.download_summary);
        // The intent's name shows while the summary request runs, so the title is not blank
        // meanwhile; onSuccess then overwrites it with the server's name.
        name.setText(getIntent().getStringExtra(EXTRA_NAME));
        RequestQueue.getInstance().queue(new Request<GuideSummary>() {
            @Override
            protected GuideSummary execute() {
                return BrowseRequest.fetchSummary(DownloadDetailsActivity.this, guideId);
            }

            @Override
            public void onSuccess(GuideSummary data) {
                name.setText(data.name);
                summary.setText(data.description);
            }
        });
        track(AnalyticsTrackerUtil.EVENT_NAME_GUIDE_DOWNLOAD_DETAIL_VIEW);

        findViewById(R.id.download_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                track(AnalyticsTrackerUtil.EVENT_NAME_GUIDE_DOWNLOAD);
                // The download is only queued, not awaited, so finish right after it does not wait
                // for it. The url is read from the intent again rather than kept in a field.
                new DownloadGuide(DownloadDetailsActivity.this, getIntent().getStringExtra(EXTRA_URL), guideId).queue();
                finish();
            }
        });
    }

    /**
     * A category name goes in the category_name property, any other download context in context.
     */
    private void track(String eventName) {
        // The key is a literal and makeIntent never sets it, so a caller that wants a context adds
        // the extra itself.
        final String context = getIntent().getStringExtra("DOWNLOAD_CONTEXT");
        AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder().setEvent(eventName)
                .addProperty(AnalyticsTrackerUtil.EVENT_PROPERTY_GUIDE_ID, guideId)
                .addProperty(AnalyticsTrackerUtil.isNonCategoryName(context) ? AnalyticsTrackerUtil.EVENT_PROPERTY_CONTEXT
                        : AnalyticsTrackerUtil.EVENT_PROPERTY_CATEGORY_NAME, context)
                .build());
    }
}
