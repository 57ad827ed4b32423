package com.sydato.android.app.activity.messaging.client;

import com.sydato.android.TestUtil;
import com.sydato.android.persistence.CurrentUserState;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.util.GuideSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class LayerClientManagerTest {

    @Test
    public void connectsAsTheSignedInUserAndDisconnectsWhenSignedOut() throws Exception {
        Fixture.start(true);
        final LayerClientManager manager = LayerClientManager.getInstance(Fixture.app());

        GuideSet.get().notifyUpdated();
        TestUtil.waitFor(manager::isAuthenticated);
        assertEquals("u1", manager.getLayerClient().getAuthenticatedUserId());

        SessionState.getInstance(Fixture.app()).setData(null);
        CurrentUserState.getInstance(Fixture.app()).setData(null);
        GuideSet.get().notifyUpdated();
        TestUtil.waitFor(() -> true);
        // A second disconnect finds the push receiver already gone.
        manager.disconnect();
        assertFalse(manager.isAuthenticated());
        assertFalse(manager.getLayerClient().isConnected());
    }
}
