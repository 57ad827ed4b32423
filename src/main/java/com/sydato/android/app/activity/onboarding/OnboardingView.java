/*
 * Hosts the onboarding pager with a page indicator and sign-up, login and explore buttons, and
 * reports page progress to OnboardingMetricsProcessor through the OnboardingViewState it
 * implements. Outside the layout editor the context must be an ObservableActivity. Its observers
 * are registered in the constructor and removed on detach. An OK result from the sign-up or login
 * screen it started, or a tap on the bottom text, finishes the host activity. During a swipe the
 * neighbouring pages cross-fade and their subtext slides, and a screen view is tracked when the
 * pager settles on a different page.
 */
package com.sydato.android.app.activity.onboarding;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sydato.android.R;
import com.sydato.android.activity.ActivityDelegate;
import com.sydato.android.activity.ObservableActivity;
import com.sydato.android.app.activity.registration.LoginActivity;
import com.sydato.android.app.activity.registration.SignUpActivity;
import com.sydato.android.ui.view.PageImpl;

public class OnboardingView extends RelativeLayout implements ViewPager.OnPageChangeListener, OnboardingViewState {

    /**
     * Both sign-up and login are started with this code, so handleResult accepts a result from
     * either.
     */
    private static final int REQUEST_CODE = 10;

    private ViewPager viewPager;

    private ViewGroup indicator;

    private OnboardingAdapter adapter;

    /**
     * The page last reported by onPageSelected, which isSamePage compares with the pager's current
     * item.
     */
    private int lastPageIndex = 0;

    private OnboardingMetricsProcessor metricsProcessor;

    private View bottomText;

    private final ActivityDelegate activityObserver = new ActivityDelegate.Observer() {
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            handleResult(requestCode, resultCode, data);
            return super.onActivityResult(requestCode, resultCode, data);
        }
    };

    private ObservableActivity activity;

    public OnboardingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            activity = (ObservableActivity) context;
            activity.activityObservable.register(activityObserver);

            metricsProcessor = new OnboardingMetricsProcessor(this, activity);
            metricsProcessor.registerListeners();
        }
    }

    @Override
    public int getCurrentScreenIndex() {
        // Returns 0 until bindView has found the pager, which makes metrics report screen 1.
        return viewPager == null ? 0 : viewPager.getCurrentItem();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    @Override
    protected void onDetachedFromWindow() {
        metricsProcessor.unregisterListeners();
        activity.activityObservable.unregister(activityObserver);
        super.onDetachedFromWindow();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Example with position 0 and offset 0.25. Page 0 gets alpha 0.75 and its subtext moves by
        // an eighth of its height. Page 1 gets alpha 0.25 and its subtext moves by three eighths
        // of its height.
        View view = getPageView(position);

        if (view != null) {
            setPageAlpha(view, 1 - positionOffset);
            setPageTextTransition(view, positionOffset);
        }

        view = getPageView(position + 1);
        if (view != null) {
            setPageAlpha(view, positionOffset);
            setPageTextTransition(view, Math.abs(1 - positionOffset));
        }
    }

    @Override
    public void onPageSelected(int position) {
        setViewPagerIndicator(position);
        lastPageIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // A screen view is sent only when settling starts on a page other than lastPageIndex, so a
        // swipe that snaps back is not counted.
        if (state == ViewPager.SCROLL_STATE_SETTLING) {
            // if this is not the same view and if we're on the settling phase, than it means that the user has swiped to a new screen
            if (!isSamePage()) {
                metricsProcessor.trackScreenViewed();
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (!isInEditMode()) {
            bindView();
        }
    }

    /**
     * Other request codes and non-OK results are ignored. An OK result is sorted into login or
     * signup from its intent, and then onboarding closes.
     */
    private void handleResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            metricsProcessor.processActivityResult(data);

            closeView();
        }
    }

    private void bindView() {
        findViewById(R.id.intro_sign_up).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SignUpActivity.startForResult(activity, REQUEST_CODE);
            }
        });

        findViewById(R.id.intro_login).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.startForResult(activity, REQUEST_CODE);
            }
        });

        bottomText = findViewById(R.id.bottom_text);
        bottomText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                metricsProcessor.trackOnboardFlowExit("explore");
                closeView();
            }
        });

        indicator = (ViewGroup) findViewById(R.id.indicator);

        final OnboardingAdapter adapter = new OnboardingAdapter(activity);
        adapter.addLayouts(new int[]{R.layout.view_onboarding_1, R.layout.view_onboarding_2, R.layout.view_onboarding_3});

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setOnPageChangeListener(this);
        viewPager.setAdapter(adapter);
        this.adapter = adapter;
    }

    private void setViewPagerIndicator(int pos) {
        // Only the dot for the page stays visible. The others become INVISIBLE, so they keep their
        // space and the row does not shift. This needs one indicator child per page.
        for (int i = 0; i < indicator.getChildCount(); i++) {
            if (pos == i) {
                indicator.getChildAt(i).setVisibility(VISIBLE);
            } else {
                indicator.getChildAt(i).setVisibility(INVISIBLE);
            }
        }
    }

    private boolean isSamePage() {
        return viewPager != null && viewPager.getCurrentItem() == lastPageIndex;
    }

    private void setPageAlpha(View view, float alpha) {
        view.setAlpha(alpha);
        final View title = view.findViewById(R.id.title);
        if (title != null) {
            title.setAlpha(alpha);
        }
        final View subtext = view.findViewById(R.id.subtext);
        if (subtext != null) {
            subtext.setAlpha(alpha);
        }
    }

    private void setPageTextTransition(View view, float positionOffset) {
        final View subtext = view.findViewById(R.id.subtext);
        // For example, a subtext 40px tall at offset 0.5 moves down 10px. Unlike setPageAlpha,
        // this expects every page to have a subtext view.
        final float translate = subtext.getHeight() * positionOffset / 2;
        subtext.setTranslationY(translate);
    }

    private View getPageView(int pos) {
        // Positions out of range, such as position + 1 on the last page, and adapter index errors
        // both give null, so onPageScrolled skips that side.
        if (pos < adapter.getCount() && pos >= 0) {
            PageImpl page = null;
            try {
                page = (PageImpl) adapter.getItem(pos);
            } catch (IndexOutOfBoundsException ex) {
                ex.printStackTrace();
            }
            return (page != null ? page.getView() : null);
        } else {
            return null;
        }
    }

    private void closeView() {
        activity.finish();
    }
}
