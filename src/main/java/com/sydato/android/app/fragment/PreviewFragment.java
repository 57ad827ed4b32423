/*
 * Shows a guide's attendee preview screen, where the user can check in, search attendees and
 * refresh. Because the instance is retained, onAttach builds the Preview model and the row
 * listeners only while preview is still null. It then queues background refreshes of connections
 * and attendees, and turns on a loading state only when the local database holds no cached
 * attendees. Each onCreateView builds a new PreviewView and hooks it to the Preview and the
 * InitialLoading flag, and onDestroyView unhooks it; the state listeners added in onCreate are
 * removed in onDestroy. A check-in needs a session: without one, login starts under REQUEST_CODE
 * and a successful result sends the check-in.
 */
package com.sydato.android.app.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.sydato.android.R;
import com.sydato.android.app.activity.registration.LoginActivity;
import com.sydato.android.app.activity.registration.old.LoginOldActivity;
import com.sydato.android.app.dialog.LoginPrompt;
import com.sydato.android.appguidedatabase.AttendeeDao;
import com.sydato.android.controller.ActionBarFilter;
import com.sydato.android.controller.Build;
import com.sydato.android.controller.ConnectedUserListener;
import com.sydato.android.controller.OtherUserListener;
import com.sydato.android.controller.analytics.TrackerEventBuilder;
import com.sydato.android.model.ServerResponseImpl;
import com.sydato.android.model.SmartObservable;
import com.sydato.android.model.SmartObserver;
import com.sydato.android.network.CheckInRequest;
import com.sydato.android.network.RefreshAttendees;
import com.sydato.android.network.RefreshConnections;
import com.sydato.android.network.RequestQueue;
import com.sydato.android.persistence.AttendeesState;
import com.sydato.android.persistence.ConnectionState;
import com.sydato.android.persistence.GuidebookDatabase;
import com.sydato.android.persistence.Preview;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.ui.view.CheckinButton;
import com.sydato.android.ui.view.PreviewView;
import com.sydato.android.util.AnalyticsTrackerUtil;
import com.sydato.android.util.Guide;

import de.greenrobot.event.EventBus;

public class PreviewFragment
        extends ModuleFragment
        implements CheckinButton.Listener,
                   AttendeesState.Listener,
                   SmartObserver,
                   ActionBarFilter.Listener {

    // ---------------------------------------- Static Variable Definitions

    private static final int REQUEST_CODE = 10;

    // ---------------------------------------- Member Variable Definitions

    private final ActionBarFilter filter;
    /**
     * Loading flag that outlives view rebuilds; the current view observes it through
     * initialLoadingListener.
     */
    private final InitialLoading initialLoading;
    private PreviewView view;
    private Preview preview;
    private ConnectedUserListener connectedUserListener;
    private OtherUserListener otherUserListener;
    private InitialLoadingListener initialLoadingListener;
    private Menu optionsMenu;

    // ---------------------------------------- Static Class Definitions

    private static class InitialLoading extends SmartObservable<Boolean> {
        {
            // Starts false, so content is shown unless onAttach finds an empty cache and sets it
            // true.
            setData(false);
        }
    }

    /**
     * Turns the loading flag into the view's loading or content state; it holds one PreviewView,
     * so a new listener is made for each view.
     */
    private static class InitialLoadingListener implements SmartObserver<Boolean> {

        private final PreviewView view;

        private InitialLoadingListener(PreviewView view) {
            this.view = view;
        }

        @Override
        public void update(Boolean data) {
            if (data) {
                view.showLoading();
            }
            else {
                view.showContent();
            }
        }
    }

    /**
     * Checks the attached guide database for at least one attendee row; limit(1) keeps the count
     * from scanning the whole table.
     */
    private static class HasCachedAttendees implements GuidebookDatabase.SqlRunnable<Boolean> {

        private final AttendeeDao dao;

        private HasCachedAttendees(AttendeeDao dao) {
            this.dao = dao;
        }

        @Override
        public Boolean run() {
            return dao.queryBuilder().limit(1).count() > 0;
        }
    }

    // ---------------------------------------- Constructor Definitions

    public PreviewFragment() {
        this.filter = new ActionBarFilter(R.string.SEARCH_ATTENDEES);
        this.initialLoading = new InitialLoading();
    }

    // ---------------------------------------- Full Override Definitions

    @Override
    public boolean onCheckinButtonClicked(int guideId, boolean attending) {
        // Logged in means the session state holds non-null data.
        boolean loggedIn = SessionState.getInstance(getActivity()).getData() != null;
        if (!loggedIn) {
            enqueueTrackingLogin();
            launchLogin(this, REQUEST_CODE);
            // The return value tells the button whether a check-in request was queued; here login
            // runs first and onActivityResult sends the check-in later.
            return false;
        }

        checkIn(guideId, attending);
        return true;
    }

    @Override
    public void update() {
        // Any update ends the first load, because the flag is only ever set back to false here.
        if (initialLoading.getData()) {
            initialLoading.setData(false);
        }

        // Stops the spinner started by refresh(), since an update means new data has arrived.
        setRefreshActionButtonState(false);
        if (view != null) {
            view.refreshMessagingAllowedState();
        }
        preview.refresh();
    }

    @Override
    public void update(Object data) {
        // Unlike update(), this only reloads the preview and leaves the loading flag and spinner
        // alone.
        preview.refresh();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Kept so setRefreshActionButtonState can find the refresh item later.
        optionsMenu = menu;
        filter.onCreateOptionsMenu(menu, inflater);
        super.onCreateOptionsMenu(menu, inflater);

        // Order 10 places refresh after items with lower order values, such as those the filter
        // adds.
        MenuItem item
                = menu.add(Menu.NONE, R.id.refresh, 10, R.string.MENU_REFRESH).setIcon(R.drawable.ic_action_refresh);
        MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return item.getItemId() == R.id.refresh ? refresh() : super.onOptionsItemSelected(item);
    }

    /**
     * While refreshing, the refresh item's icon is replaced by a progress layout; null removes it.
     * Before the menu exists, or if the item is gone, this does nothing.
     */
    public void setRefreshActionButtonState(boolean refreshing) {
        if (optionsMenu != null) {
            final MenuItem refreshItem = optionsMenu.findItem(R.id.refresh);
            if (refreshItem != null) {
                if (refreshing) {
                    MenuItemCompat.setActionView(refreshItem, R.layout.actionbar_progress);
                }
                else {
                    MenuItemCompat.setActionView(refreshItem, null);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered once per instance; because the instance is retained, onCreate does not run
        // again on rotation.
        AttendeesState.getInstance(getGuide().getGuideId(), getActivity().getApplicationContext()).addListener(this);

        ConnectionState.getInstance(getActivity()).addObserver(this);
        SessionState.getInstance(getActivity()).addObserver(this);

        // Keeps preview, listeners and the loading flag across configuration changes;
        // isInitialized then stops onAttach from rebuilding them.
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // A retained fragment reattaches after rotation; preview being non-null marks that setup
        // is done.
        if (!isInitialized()) {
            preview = new Preview(getGuide(), activity.getApplicationContext());
            preview.refresh();

            otherUserListener = new OtherUserListener(getGuide().getGuideId(), this);
            connectedUserListener = new ConnectedUserListener(this);

            filter.setListener(this);

            // The database check runs at once on the calling thread, before the refresh is queued.
            if (!hasCachedAttendees(getGuide())) {
                initialLoading.setData(true);
            }
            refreshInBackground();
        }
    }

    @Override
    public void onDestroy() {
        // Undoes the registrations from onCreate so the singleton states stop calling this
        // fragment.
        AttendeesState.getInstance(getGuide().getGuideId(), getActivity()).removeListener(this);

        ConnectionState.getInstance(getActivity()).deleteObserver(this);
        SessionState.getInstance(getActivity()).deleteObserver(this);

        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_attendees_preview, container, false);
        // A new PreviewView is made for each view creation, and the listeners kept from onAttach
        // are handed to it.
        view = new PreviewView(getGuide(), rootView);
        view.setCheckinButtonListener(this);
        view.setConnectedUserAdapterListener(connectedUserListener);
        view.setOtherAdapterListener(otherUserListener);
        view.showContent();

        initialLoadingListener = new InitialLoadingListener(view);
        initialLoading.addObserver(initialLoadingListener);

        // The view observes the retained Preview, so it must be removed in onDestroyView or the
        // old view would still receive data.
        preview.addObserver(view);

        // Registers for onEventMainThread; it must be matched by the unregister in onDestroyView.
        EventBus.getDefault().register(this);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Undoes each registration from onCreateView so the retained objects do not keep the
        // destroyed view alive.
        view.unbind();

        EventBus.getDefault().unregister(this);

        preview.deleteObserver(view);

        initialLoading.deleteObserver(initialLoadingListener);

        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a login launched from here succeeds, the check-in is always sent for this guide
        // with attending set to true.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // Once the user is logged in, go ahead and register the checkin!
            checkIn(getGuide().getGuideId(), true);
        }

        // The result goes to otherUserListener first and then connectedUserListener; super sees it
        // only if neither claims it.
        if ( ! otherUserListener.onActivityResult(requestCode, resultCode, data)
          && ! connectedUserListener.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void filter(String filter) {
        // Search text from the action bar filter is passed straight to the preview model.
        preview.search(filter);
    }

    // ---------------------------------------- New Definitions


    public void onEventMainThread(LoginPrompt.LoginPromptRequestEvent event) {
        // EventBus calls this on the main thread, so the dialog can be shown directly.
        showLoginRequiredDialog(event.message, event.positiveActionText, this, REQUEST_CODE);
    }

    private boolean isInitialized() {
        return preview != null;
    }

    /**
     * Opens a guide session only to get the DAO, then runs the query against the guide's own
     * database file.
     */
    private boolean hasCachedAttendees(Guide guide) {
        final GuidebookDatabase db = new GuidebookDatabase(getActivity());

        AttendeeDao dao = db.newGuideSession().getAttendeeDao();
        Boolean hasCachedAttendees
                = db.runWithAttachedDb(new HasCachedAttendees(dao), guide.getAppDatabasePath());


        // A null result from runWithAttachedDb counts as no cached attendees, which turns on the
        // loading state.
        return hasCachedAttendees == null ? false : hasCachedAttendees;
    }

    /**
     * Returns true so the menu click counts as handled; the spinner stays until update() stops it.
     */
    private boolean refresh() {
        setRefreshActionButtonState(true);
        refreshInBackground();
        if (view != null) {
            view.refreshMessagingAllowedState();
        }
        return true;
    }

    private void refreshInBackground() {
        // Both refreshes are queued, and their results come back through the registered observers.
        RefreshConnections.queue(getActivity());
        RefreshAttendees.queue(getGuide(), getActivity());
    }

    private void enqueueTrackingLogin() {
        AnalyticsTrackerUtil.enqueueTrackingEvent(new TrackerEventBuilder()
                .setEvent("GuideUserLogin")
                .addProperty("context", "attendees_module")
                .build());
    }

    private void checkIn(int guideId, boolean attending) {
        RequestQueue.getInstance().queue(new CheckInRequest.SetAttendance(getActivity(), guideId, attending) {
            @Override
            public void onSuccess(ServerResponseImpl data) {
                super.onSuccess(data);
                // Once the server accepts the check-in, the view re-checks whether messaging is
                // allowed.
                PreviewFragment.this.view.refreshMessagingAllowedState();
            }
        });
    }

    private Dialog showLoginRequiredDialog(
            int message,
            int positiveText,
            final Fragment fragment,
            final int requestCode) {
        return new AlertDialog.Builder(fragment.getActivity())
                .setMessage(message)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Starts login with the given request code, so a successful login reaches
                        // onActivityResult.
                        launchLogin(fragment, requestCode);
                    }
                })
                .setNegativeButton(R.string.CANCEL, null)
                .show();
    }

    private void launchLogin(Fragment fragment, int requestCode) {
        // Only the normal build starts login for a result; the other path starts LoginOldActivity
        // without a request code, so nothing comes back to onActivityResult.
        if (Build.isNormal(fragment.getActivity())) {
            LoginActivity.startForResult(fragment, requestCode);
        }
        else {
            LoginOldActivity.start(fragment.getActivity());
        }
    }

}
