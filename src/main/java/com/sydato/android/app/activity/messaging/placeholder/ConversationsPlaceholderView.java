package com.sydato.android.app.activity.messaging.placeholder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.activity.ActivityDelegate;
import com.sydato.android.activity.ObservableActivity;
import com.sydato.android.app.activity.messaging.client.MessagingModule;
import com.sydato.android.messaging.event.CheckInRequestEvent;
import com.sydato.android.model.CurrentUserAttendingEvents;
import com.sydato.android.model.ErrorResponse;
import com.sydato.android.model.ServerResponseImpl;
import com.sydato.android.network.CheckInRequest;
import com.sydato.android.network.RequestQueue;
import com.sydato.android.persistence.SessionState;
import com.layer.sdk.LayerClient;
import com.layer.sdk.messaging.Conversation;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.List;

/**
 * Placeholder shown in place of an empty conversations list. It picks the presentation state
 * from the sign in state, the guide context, the check in state and the conversations.
 */
public class ConversationsPlaceholderView extends FrameLayout {

    /**
     * Only results with this request code are handled by activityObserver.
     */
    protected static final int REQUEST_CODE = 10;

    private final MessagingModule messagingModule;

    private final ObservableActivity activity;

    // view component
    private TextView placeholderMainTextView;
    private TextView placeholderSubTextView;
    private Button placeholderActionView;
    private TextView placeholderStatusTextView;
    private GuidesWithMessagingView guideSuggestionsView;

    // internal state
    private long guideId = 0;

    /* delegate to handle activity results for REQUEST_CODE and check in on success */
    private final ActivityDelegate activityObserver = new ActivityDelegate.Observer() {
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            // A cancelled result only clears the loading state.
            if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_CANCELED) {
                placeholderListener.onUpdate(false);
            } else if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK && ConversationsPlaceholderView.this.guideId > 0) {
                // Checks in directly, not through CheckInAction. No CheckInRequest events are
                // posted, so the listener is told here.
                final RequestQueue requestQueue = RequestQueue.getInstance();
                requestQueue.queue(new CheckInRequest.SetAttendance(ConversationsPlaceholderView.this.getContext().getApplicationContext(), (int)ConversationsPlaceholderView.this.guideId, true) {
                    @Override
                    public void onSuccess(ServerResponseImpl data) {
                        super.onSuccess(data);
                        placeholderListener.onUpdate(false);
                        placeholderListener.onSuccessful();
                    }

                    @Override
                    public void onError(ErrorResponse error) {
                        super.onError(error);
                        placeholderListener.onUpdate(false);
                        // Shows the check-in state again so the user can retry.
                        updateView(new CheckInViewModel(ConversationsPlaceholderView.this.getContext(), ConversationsPlaceholderView.this.guideId));
                    }
                });
            }
            // All other request codes go to the default handling.
            return super.onActivityResult(requestCode, resultCode, data);
        }
    };

    /* a listener to receive update events from this view */
    private PlaceholderListener placeholderListener = new PlaceholderListener() {
        // The no-op default lets the view notify before setPlaceholderListener is called, without
        // null checks.
        @Override
        public void onUpdate(boolean isLoading) {
        }

        @Override
        public void onSuccessful() {
        }
    };

    // the viewmodel related with the current view state
    private ViewModel currentViewModel;

    // presentation logic to run the action business logic
    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks before the first updateView do nothing.
            if (currentViewModel != null) {
                currentViewModel.getAction().run();
            }
        }
    };

    public ConversationsPlaceholderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be an ObservableActivity, or inflation throws ClassCastException.
        activity = (ObservableActivity) context;
        this.messagingModule = new MessagingModule(context);
    }

    /**
     * configure the context guide id
     *
     * @param guideId task context of given guide
     */
    public void setGuideId(long guideId) {
        // Does not redraw. Call setPlaceholderView afterwards to pick a state for this guide; the
        // event handlers use the new id at once.
        this.guideId = guideId;
    }

    /**
     * A listener to receive Update events from this view
     *
     * @param placeholderListener listener to notify
     */
    public void setPlaceholderListener(PlaceholderListener placeholderListener) {
        this.placeholderListener = placeholderListener;
    }

    /**
     * Present the Placeholder according to user sign in, permission, guideId context, and
     * Conversations size
     *
     * @param layerClient layer client instance.
     */
    public void setPlaceholderView(LayerClient layerClient) {
        // The choice reflects sign in, check-in state, guideId and conversation count at the
        // moment of the call.
        // The texts come back in place of suggestions an earlier call showed.
        guideSuggestionsView.setVisibility(View.GONE);
        placeholderMainTextView.setVisibility(View.VISIBLE);
        placeholderSubTextView.setVisibility(View.VISIBLE);
        this.currentViewModel = getViewModel(layerClient);
        updateView(currentViewModel);
    }

    /**
     * Hide the placeholder
     */
    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * Handle the event for CheckInRequestStartEvent
     *
     * @param event event
     */
    public void onEventMainThread(CheckInRequestEvent.CheckInRequestStartEvent event) {
        // Only events for this view's guide that arrive while it is visible change the view.
        if (getVisibility() == View.VISIBLE && event.isSame(guideId)) {
            updateView(new CheckInProgressViewModel(getContext(), guideId));
        }
    }

    /**
     * Handle the event for CheckInRequestSuccessfulEvent
     *
     * @param event event
     */
    public void onEventMainThread(CheckInRequestEvent.CheckInRequestSuccessfulEvent event) {
        if (getVisibility() == View.VISIBLE && event.isSame(guideId)) {
            // Loading is cleared now; onSuccessful follows when the fade ends.
            placeholderListener.onUpdate(false); // then wait for the animation to finish
            setCheckInCompleteView();
            // The status text stays for 800 ms before the 400 ms fade, so the success sequence
            // takes about 1.2 s.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateFinishCheckIn();
                }
            }, 800);
        }
    }

    /**
     * Handle the event for CheckInRequestFailureEvent
     *
     * @param event event
     */
    public void onEventMainThread(CheckInRequestEvent.CheckInRequestFailureEvent event) {
        if (getVisibility() == View.VISIBLE && event.isSame(guideId)) {
            updateView(new CheckInViewModel(getContext(), guideId));
            placeholderActionView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Views are looked up once here. Calling updateView before inflation finishes would hit
        // null fields.
        placeholderMainTextView = (TextView) findViewById(R.id.placeholder_maintext);
        placeholderSubTextView = (TextView) findViewById(R.id.placeholder_subtext);
        placeholderActionView = (Button) findViewById(R.id.placeholder_action);
        placeholderStatusTextView = (TextView) findViewById(R.id.placeholder_statusText);
        guideSuggestionsView = (GuidesWithMessagingView) findViewById(R.id.guide_suggestions);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // While registered, the onEventMainThread handlers receive check-in events, and
        // activityObserver the activity's results.
        EventBus.getDefault().register(this);
        activity.activityObservable.register(activityObserver);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        activity.activityObservable.unregister(activityObserver);
        super.onDetachedFromWindow();
    }

    /**
     * Replaces currentViewModel, so a click always runs the action of the state on screen.
     */
    private void updateView(ViewModel viewModel) {
        currentViewModel = viewModel;

        placeholderMainTextView.setText(viewModel.getMainText());
        placeholderSubTextView.setText(viewModel.getSubText());
        placeholderMainTextView.setAlpha(viewModel.getAlphaText());
        placeholderSubTextView.setAlpha(viewModel.getAlphaText());
        placeholderActionView.setText(viewModel.getActionText());
        placeholderActionView.setTextColor(viewModel.getActionTextColor());
        placeholderActionView.setBackgroundResource(viewModel.getActionBackgroundResource());
        // With no guide the button is INVISIBLE, so it keeps its layout space.
        placeholderActionView.setVisibility(guideId > 0 ? View.VISIBLE : View.INVISIBLE);
        placeholderActionView.setOnClickListener(actionClickListener);
        // Also undoes hide().
        setVisibility(View.VISIBLE);
    }

    private ViewModel getViewModel(LayerClient layerClient) {
        // An unauthenticated client counts as having no conversations.
        final List<Conversation> convs = layerClient.isAuthenticated() ?
                layerClient.getConversations() : Collections.<Conversation>emptyList();

        DefaultViewModel viewModel = null;
        // Branch order matters: a guide the user has not checked into shows check-in even when
        // conversations exist.
        if (SessionState.getInstance(getContext()).isUserLoggedIn() && layerClient.isAuthenticated()) {
            // NOT ATTENDED (attendees only feature)
            if (guideId > 0 && !CurrentUserAttendingEvents.getInstance(getContext()).getAttendance((int)guideId)) {
                viewModel = new CheckInViewModel(getContext(), guideId);
            // ATTENDED BUT NO MESSAGES IN GUIDE
            } else if (guideId > 0 && convs.isEmpty()) {
                viewModel = new GuideNoMessagesViewModel(getContext(), guideId);
            // NO MESSAGES & MESSAGING ENABLED (global)
            } else if (convs.isEmpty() && messagingModule.isMessagingEnabled()) {
                // Runs before updateView. The texts stay GONE because updateView never changes
                // their visibility. The button becomes INVISIBLE because guideId is 0 or below on
                // this branch.
                setGuideSuggestionsView();
                viewModel = new DefaultViewModel(getContext());
            } else if (convs.isEmpty()) {
            // NO MESSAGES & NO MESSAGING ENABLED (e.g. New User No Guides Scenario)
                viewModel = new GlobalNoMessagesViewModel(getContext());
            }
        } else {
            // not sign in
            viewModel = new SignInViewModel(getContext());
        }
        // Reached by a signed-in user who has conversations.
        if (viewModel == null) {
            viewModel = new DefaultViewModel(getContext());
        }

        return viewModel;
    }

    /**
     * Used after a successful check-in. With a guide this shows that guide's empty state.
     */
    private void setNoMessagesView() {
        if (guideId > 0) {
            updateView(new GuideNoMessagesViewModel(getContext(), guideId));
        } else {
            updateView(new GlobalNoMessagesViewModel(getContext()));
        }
    }

    private void setGuideSuggestionsView() {
        guideSuggestionsView.setVisibility(View.VISIBLE);
        guideSuggestionsView.refresh();

        placeholderMainTextView.setVisibility(View.GONE);
        placeholderSubTextView.setVisibility(View.GONE);
        placeholderActionView.setVisibility(View.GONE);
        setVisibility(View.VISIBLE);
    }

    private void setCheckInCompleteView() {
        // Status text fully visible and the main texts transparent; these are the start values of
        // the fade in animateFinishCheckIn.
        placeholderStatusTextView.setVisibility(VISIBLE);
        placeholderStatusTextView.setAlpha(1.0f);
        placeholderMainTextView.setAlpha(0.0f);
        placeholderSubTextView.setAlpha(0.0f);
        placeholderActionView.setVisibility(View.INVISIBLE);
    }

    private void animateFinishCheckIn() {
        ObjectAnimator mainAnim = ObjectAnimator.ofFloat(placeholderMainTextView, "alpha", 0f, 1f);
        ObjectAnimator subAnim = ObjectAnimator.ofFloat(placeholderSubTextView, "alpha", 0f, 1f);
        ObjectAnimator actionAnim = ObjectAnimator.ofFloat(placeholderActionView, "alpha", 0f, 1f);
        ObjectAnimator statusAnim = ObjectAnimator.ofFloat(placeholderStatusTextView, "alpha", 1f, 0f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The no-messages state replaces the check-in text as the fade begins.
                setNoMessagesView();
                // Forced visible, because with no guide setNoMessagesView leaves the button
                // INVISIBLE.
                placeholderActionView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                placeholderStatusTextView.setVisibility(GONE);
                placeholderListener.onUpdate(false);  // the checkIn was completed at this point
                placeholderListener.onSuccessful();
            }
        }
        );
        // The texts and button fade in while the status fades out, over 400 ms with deceleration.
        animatorSet.playTogether(mainAnim, subAnim, actionAnim, statusAnim);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.setDuration(400);
        animatorSet.start();
    }

    /**
     * Simple listener for UI updates
     */
    public interface PlaceholderListener {

        /**
         * Receive the updated isLoading value
         *
         * @param isLoading current isLoading value
         */
        void onUpdate(boolean isLoading);

        /**
         * called in case that a successful check in was performed.
         */
        void onSuccessful();

    }
}
