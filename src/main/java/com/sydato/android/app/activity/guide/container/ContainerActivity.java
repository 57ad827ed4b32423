package com.sydato.android.app.activity.guide.container;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sydato.android.activity.ObservableActivity;
import com.sydato.android.util.Guide;
import com.sydato.android.util.GuideSet;

/**
 * A downloaded guide's screen.
 */
public class ContainerActivity extends ObservableActivity {

    public static final String EXTRA_GUIDE_ID = "guideId";

    public int guideId;

    public static Intent makeIntent(Context context, int guideId) {
        return new Intent(context, ContainerActivity.class).putExtra(EXTRA_GUIDE_ID, guideId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        guideId = getIntent().getIntExtra(EXTRA_GUIDE_ID, 0);
        final Guide guide = GuideSet.get().getDownloadedWithId(guideId);
        if (guide != null && guide.getSummary() != null) {
            setTitle(guide.getSummary().name);
        }
    }
}
