/*
 * Shows one row in a list of guides that support messaging, with name, city and state, date and
 * logo, and opens the guide when its link is tapped. Child views are looked up in onFinishInflate,
 * so setItem only works after inflation. The single click listener reads the guideId field that
 * setItem last stored, so a recycled row always launches the guide it currently shows.
 */
package com.sydato.android.app.activity.messaging.placeholder;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.controller.urilauncher.UriLauncher;
import com.sydato.android.model.GuideSummary;
import com.sydato.android.persistence.GuideBundle;
import com.sydato.android.persistence.GuideBundleFactory;
import com.sydato.android.util.DateUtil;
import com.sydato.android.util.Guide;
import com.sydato.android.util.RoundedTransformation;
import com.squareup.picasso.Picasso;

public class GuideWithMessagingItemView extends RelativeLayout {

    private ImageView logoView;

    private TextView nameView;

    private TextView locationView;

    private TextView dateView;

    private TextView linkView;

    /**
     * Stays 0 until setItem runs, so a tap before binding builds a URI for guide 0.
     */
    private long guideId = 0;

    /**
     * Reads guideId when the click happens rather than capturing it, so rebinding a row needs no
     * new listener.
     */
    private OnClickListener linkClickListener =  new OnClickListener() {
        @Override
        public void onClick(View v) {
            launchGuide(guideId);
        }
    };

    public GuideWithMessagingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItem(Guide item) {
        nameView.setText(item.getName());
        locationView.setText(makeLocationString(item));
        dateView.setText(makeDateString(getContext(), item));
        setLogo(item);

        guideId = item.getGuideId();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        logoView = (ImageView) findViewById(R.id.guide_logo);
        nameView = (TextView) findViewById(R.id.guide_name);
        locationView = (TextView) findViewById(R.id.guide_location);
        dateView = (TextView) findViewById(R.id.guide_date);
        linkView = (TextView) findViewById(R.id.guide_link);

        linkView.setOnClickListener(linkClickListener);
    }

    private void setLogo(Guide guide) {
        GuideBundle guideBundle = GuideBundleFactory.get(guide.getProductIdentifier(), getContext());
        // Loads through the application context so the request is not tied to this view's
        // activity. The first transformation argument is half the logo dimension, for example 24
        // for a 48px size, and the placeholder drawable shows while the logo loads.
        Picasso.with(getContext().getApplicationContext())
                .load(guideBundle.getFileUri("logo.png"))
                .transform(new RoundedTransformation(
                        getResources().getDimensionPixelSize(R.dimen.guide_suggestion_logo_size) / 2, 0))
                .placeholder(R.drawable.convention_image_blank)
                .fit()
                .centerCrop()
                .into(logoView);
    }

    private String makeLocationString(Guide guide) {
        GuideSummary guideSummary = guide.getSummary();
        // Returns an empty string when there is no summary or no location, so a recycled row's old
        // city text is cleared.
        return guideSummary != null && guideSummary.hasLocation() ? guideSummary.location.getCityStateString() : "";
    }

    private String makeDateString(Context context, Guide guide) {
        GuideSummary guideSummary = guide.getSummary();
        // An end date takes priority and gives a range. A start date alone gives a single
        // date-time, and with no dates the field is blanked.
        if (guideSummary != null && guideSummary.hasEndDate()) {
            return DateUtil.formatDateRange(context.getApplicationContext(), guideSummary.startDate, guideSummary.endDate);
        } else if (guideSummary != null && guideSummary.hasStartDate()) {
            return DateUtil.formatDateTime(context.getApplicationContext(), guideSummary.startDate);
        } else {
            return "";
        }
    }


    private void launchGuide(long guideId) {
        final String launchUri = "gb://guide/" + guideId;

        Intent intent = UriLauncher.getIntent(launchUri, getContext());
        getContext().startActivity(intent);
    }
}
