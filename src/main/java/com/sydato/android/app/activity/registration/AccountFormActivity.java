/*
 * Base for the login and sign-up screens. A subclass chooses how to ask the server for a session
 * and which queued analytics event a success sends. onCreate binds the form's fields and makes
 * submit call send. send disables the button, hides the old error and queues the subclass's
 * request. On success the guide set is notified and connections are refreshed before the activity
 * closes.
 */
package com.sydato.android.app.activity.registration;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.activity.ObservableActivity;
import com.sydato.android.controller.analytics.TrackerEvent;
import com.sydato.android.model.ErrorResponse;
import com.sydato.android.network.AccountApi;
import com.sydato.android.network.ApiUtil;
import com.sydato.android.network.RefreshConnections;
import com.sydato.android.network.RequestQueue;
import com.sydato.android.network.requestqueue.Request;
import com.sydato.android.persistence.CurrentUserState;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.util.AnalyticsTrackerUtil;
import com.sydato.android.util.GuideSet;

/**
 * The sign-in form that login and sign-up share. A session from the server is saved and the
 * activity finishes with RESULT_OK and an intent naming its own class; an error is shown and the
 * form stays.
 */
public abstract class AccountFormActivity extends ObservableActivity {

    /**
     * Protected so subclasses can read them when building their request; text gives each value
     * trimmed.
     */
    protected EditText firstName;
    protected EditText lastName;
    protected EditText email;
    protected EditText password;
    private TextView error;
    private View submit;

    /**
     * Called from the queued request's execute with the api built in send; the session it returns
     * is what onSuccess saves.
     */
    protected abstract AccountApi.Session requestSession(AccountApi api);

    /** The name under which a caller queues the event that a success sends. */
    protected abstract String queuedEvent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_form);
        firstName = (EditText) findViewById(R.id.first_name);
        lastName = (EditText) findViewById(R.id.last_name);
        email = (EditText) findViewById(R.id.email);
        password = (EditText) findViewById(R.id.password);
        error = (TextView) findViewById(R.id.error);
        submit = findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    private void send() {
        final AccountApi api = ApiUtil.newApi(this);
        // Disabled until the request ends, so a second tap cannot queue a second sign-in; onError
        // turns it back on, while success finishes the activity.
        submit.setEnabled(false);
        error.setVisibility(View.GONE);
        RequestQueue.getInstance().queue(new Request<AccountApi.Session>() {
            @Override
            protected AccountApi.Session execute() {
                // The api is built once in send, before queuing, and captured here.
                return requestSession(api);
            }

            @Override
            public void onSuccess(AccountApi.Session session) {
                // User and token are saved before anything that may read them, such as guide set
                // listeners and RefreshConnections.
                CurrentUserState.getInstance(AccountFormActivity.this).setData(session.user);
                SessionState.getInstance(AccountFormActivity.this).setData(session.token);
                // What follows the guide set, such as messaging, also follows the signed-in user.
                GuideSet.get().notifyUpdated();
                RefreshConnections.queue(AccountFormActivity.this);
                // Dequeuing takes the event out, so it is sent at most once; it is null when no
                // caller queued one under this name.
                final TrackerEvent event = AnalyticsTrackerUtil.dequeueTrackingEvent(queuedEvent());
                if (event != null) {
                    AnalyticsTrackerUtil.trackEvent(event);
                }
                // The result intent names the concrete subclass, so a caller can tell whether
                // login or sign-up succeeded.
                setResult(RESULT_OK, new Intent(AccountFormActivity.this, AccountFormActivity.this.getClass()));
                finish();
            }

            @Override
            public void onError(ErrorResponse response) {
                submit.setEnabled(true);
                // The server's message replaces any earlier text, and the re-enabled button allows
                // a retry.
                error.setText(response.message);
                error.setVisibility(View.VISIBLE);
            }
        });
    }

    protected static String text(EditText field) {
        // Leading and trailing spaces typed into a field never reach the request; a field of only
        // spaces gives an empty string.
        return field.getText().toString().trim();
    }
}
