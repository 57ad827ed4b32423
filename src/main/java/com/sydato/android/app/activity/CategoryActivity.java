package com.sydato.android.app.activity;

import android.os.Bundle;

import com.sydato.android.R;
import com.sydato.android.activity.ObservableActivity;
import com.sydato.android.app.activity.onboarding.OnboardingActivity;
import com.sydato.android.app.fragment.BrowseFragment;
import com.sydato.android.model.CategoryItem;
import com.sydato.android.network.BrowseRequest;
import com.sydato.android.network.DownloadGuide;
import com.sydato.android.persistence.SessionState;

/**
 * The launcher: the root of discovery, or, with CategoryItem extras, one category. Either way it
 * hosts a BrowseFragment for that category.
 */
public class CategoryActivity extends ObservableActivity {

    private static final int REQUEST_ONBOARDING = 1;

    private BrowseFragment browseFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        final CategoryItem category = CategoryItem.fromIntent(getIntent());
        if (!category.isRoot()) {
            setTitle(category.name);
        }

        if (savedInstanceState == null) {
            browseFragment = new BrowseFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.content, browseFragment).commit();
        } else {
            browseFragment = (BrowseFragment) getSupportFragmentManager().findFragmentById(R.id.content);
        }
        browseFragment.setRequest(new BrowseRequest(this, category.id));
        DownloadGuide.registerListener(browseFragment);

        // Onboarding shows once per launch while nobody is signed in, not again on a restore, and
        // only at the root.
        if (savedInstanceState == null && category.isRoot() && !SessionState.getInstance(this).isUserLoggedIn()) {
            OnboardingActivity.startForResult(this, REQUEST_ONBOARDING);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The fragment's view exists from here on; a request it has shown is not loaded again.
        if (!browseFragment.isShown()) {
            browseFragment.show();
        }
    }

    @Override
    protected void onDestroy() {
        DownloadGuide.unregisterListener(browseFragment);
        super.onDestroy();
    }
}
