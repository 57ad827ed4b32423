package com.sydato.android.app.activity;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.sydato.android.R;
import com.sydato.android.TestUtil;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.app.activity.messaging.MessagingActivity;
import com.sydato.android.app.activity.messaging.client.Fixture;
import com.sydato.android.app.activity.messaging.client.LayerClientManager;
import com.sydato.android.app.activity.registration.LoginActivity;
import com.sydato.android.persistence.CurrentUserState;
import com.sydato.android.persistence.SessionState;
import com.layer.sdk.LayerClient;
import com.layer.sdk.messaging.Conversation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.sydato.android.TestUtil.app;
import static com.sydato.android.TestUtil.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account header (UserAdminView) on the launcher, Ana (u1) signed in with the chat guide.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountHeaderTest {

    @Test
    public void rowsShowTheUserAndCountsAndOpenTheirScreens() throws Exception {
        final CategoryActivity launcher = launcher();
        // A header inflated but not yet attached takes no change before its rows are built.
        LayoutInflater.from(launcher).inflate(R.layout.view_user_admin, null);
        TestUtil.waitFor(() -> "2".equals(text(launcher.findViewById(R.id.connections), R.id.badge)));
        final LayerClient ben = Fixture.user("ben@example.com", "secret2");
        final Conversation conversation = Fixture.withAna(ben, "Ben", "Okafor");
        Fixture.send(ben, conversation, "Ben Okafor", "Hi Ana");
        TestUtil.waitFor(() -> "1".equals(text(launcher.findViewById(R.id.messaging), R.id.badge)));

        assertEquals(View.VISIBLE, launcher.findViewById(R.id.messaging).getVisibility());
        assertEquals("Ana Lopez", text(launcher.findViewById(R.id.account), R.id.text));
        Fixture.send(ben, conversation, "Ben Okafor", "Are you there?");
        TestUtil.waitFor(() -> "2".equals(text(launcher.findViewById(R.id.messaging), R.id.badge)));

        final int[] rows = {R.id.account, R.id.connections, R.id.cards, R.id.messaging};
        final Class<?>[] screens = {SettingsActivity.class, ConnectionsActivity.class, ManageCardsActivity.class, MessagingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            launcher.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        }

        // In a guide's drawer the messaging row stays hidden: the guide has its own chat.
        final ContainerActivity guide = TestUtil.openGuide("gb://guide/101");
        assertEquals(View.VISIBLE, guide.findViewById(R.id.inner_container).getVisibility());
        assertEquals(View.GONE, guide.findViewById(R.id.messaging).getVisibility());
    }

    @Test
    public void signOutClearsTheUserAndDisconnectsMessaging() throws Exception {
        final CategoryActivity launcher = launcher();
        launcher.findViewById(R.id.account).performClick();
        final Activity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(app()).getNextStartedActivity()).setup().get();
        assertEquals("ana@example.com", text(settings, R.id.email));

        settings.findViewById(R.id.sign_out).performClick();
        assertTrue(settings.isFinishing());
        assertNull(SessionState.getInstance(app()).getData());
        assertNull(CurrentUserState.getInstance(app()).getData());
        TestUtil.waitFor(() -> !Fixture.appClient().isAuthenticated());
        assertEquals(View.GONE, launcher.findViewById(R.id.inner_container).getVisibility());
        // A second disconnect finds the push receiver already gone.
        LayerClientManager.getInstance(app()).disconnect();
        assertFalse(Fixture.appClient().isConnected());
    }

    /** The launcher once signing in with LoginActivity has connected messaging. */
    static CategoryActivity launcher() throws Exception {
        Fixture.start(false);
        TestUtil.submit(Robolectric.buildActivity(LoginActivity.class).setup().get(), "ana@example.com", "secret1");
        TestUtil.waitFor(LayerClientManager.getInstance(app())::isAuthenticated);
        final CategoryActivity launcher = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        TestUtil.waitFor(() -> true);
        return launcher;
    }
}
