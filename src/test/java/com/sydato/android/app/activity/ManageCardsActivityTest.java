/*
 * Exercises the card management screen as the account header opens it, with one card already
 * seeded on the test server. cardsScreen builds the activity from the intent the header's cards
 * button starts, then waits until the single seeded row is shown; the helpers below find form
 * views by id inside it. Saved changes are checked on the server itself by calling CardApi through
 * a fresh RestAdapter with the session data, so each assertion sees what was actually stored.
 * Choosing a field is simulated by handing a result back to the activity, taken either from a real
 * ChooseFieldActivity or from a hand-built intent.
 */
package com.sydato.android.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.sydato.android.Card;
import com.sydato.android.R;
import com.sydato.android.TestUtil;
import com.sydato.android.model.CardDetails;
import com.sydato.android.network.CardApi;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.ui.view.EditCardFragmentView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import support_retrofit.RestAdapter;

import static com.sydato.android.TestUtil.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cards screen as the account header opens it, Ana (u1) signed in with one seeded card; and
 * the card form's rules.
 */
@RunWith(RobolectricTestRunner.class)
public class ManageCardsActivityTest {

    @Test
    public void createEditAndDeleteACard() throws Exception {
        final ManageCardsActivity activity = cardsScreen().get();
        activity.findViewById(R.id.new_card).performClick();
        // A new card has nothing to delete, so the delete button is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.delete).getVisibility());
        edit(activity, R.id.titlePrimary).setText("Speaker");
        activity.findViewById(R.id.addFieldButton).performClick();
        final ShadowActivity.IntentForResult choose = shadowOf(activity).getNextStartedActivityForResult();
        // The chooser is built from the intent started for a result. Clicking its list row 1 sets
        // the chooser's result intent, which is then delivered back as though the chooser had
        // returned.
        final ChooseFieldActivity chooser = Robolectric.buildActivity(ChooseFieldActivity.class, choose.intent).setup().get();
        ((ListView) ((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, 1, 0);
        shadowOf(activity).receiveResult(choose.intent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        // The chosen field becomes row 0 of the fields container.
        field(activity, 0).setText("555 0100");
        ((CheckBox) ((ViewGroup) activity.findViewById(R.id.snsCheckboxes)).getChildAt(0)).setChecked(true);
        activity.findViewById(R.id.save).performClick();
        // The seeded card sits at index 0, so once the server holds two cards, the new one is
        // expected at index 1.
        TestUtil.waitFor(() -> serverCards().size() == 2);
        final CardDetails details = new CardDetails(serverCards().get(1).getDetails());
        assertEquals("555 0100", details.getString("phone"));
        assertEquals("{\"username\":\"@ana\"}", details.get("twitter").toString());

        // The list reloads after a save, and clicking the new row reopens the form filled from the
        // saved card.
        TestUtil.waitFor(() -> rows(activity).getChildCount() == 2);
        rows(activity).getChildAt(1).performClick();
        assertEquals("555 0100", field(activity, 0).getText().toString());
        edit(activity, R.id.titlePrimary).setText("Keynote speaker");
        activity.findViewById(R.id.save).performClick();
        // Editing updates the card at index 1 in place rather than creating a third card.
        TestUtil.waitFor(() -> "Keynote speaker".equals(serverCards().get(1).getTitlePrimary()));

        rows(activity).getChildAt(1).performClick();
        activity.findViewById(R.id.delete).performClick();
        // Both the server and the on-screen list must drop back to the seeded card alone.
        TestUtil.waitFor(() -> serverCards().size() == 1 && rows(activity).getChildCount() == 1);
    }

    @Test
    public void cardFormRules() throws Exception {
        final ActivityController<ManageCardsActivity> controller = cardsScreen();
        ManageCardsActivity activity = controller.get();
        // Of the seeded card's details only the String ones become fields; its network is checked.
        rows(activity).getChildAt(0).performClick();
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.fieldsContainer)).getChildCount());
        assertTrue(((CheckBox) ((ViewGroup) activity.findViewById(R.id.snsCheckboxes)).getChildAt(0)).isChecked());

        // Going back leaves the open form, so new_card then starts a blank one.
        activity.onBackPressed();
        activity.findViewById(R.id.new_card).performClick();
        // Save is rejected with its own toast for each missing piece, in order: first a title or
        // company, then at least one field.
        activity.findViewById(R.id.save).performClick();
        assertEquals("Enter a title or a company", ShadowToast.getTextOfLatestToast());
        edit(activity, R.id.titleSecondary).setText("DevCon");
        activity.findViewById(R.id.save).performClick();
        assertEquals("Add at least one way to reach you", ShadowToast.getTextOfLatestToast());

        // A restored form gets its fields back under their ids, so their text comes back too.
        addField(activity, "phone");
        field(activity, 0).setText("555 0100");
        // recreate tears down and rebuilds the activity, so the reference must be replaced with
        // the new instance.
        activity = controller.recreate().get();
        assertEquals("555 0100", field(activity, 0).getText().toString());
        assertEquals("DevCon", edit(activity, R.id.titleSecondary).getText().toString());

        // With phone already added, these three complete the field types, so the add button is
        // hidden and a forced click only shows a toast.
        for (String type : new String[]{"email", "website", "address"}) {
            addField(activity, type);
        }
        assertEquals(View.GONE, activity.findViewById(R.id.addFieldButton).getVisibility());
        activity.findViewById(R.id.addFieldButton).performClick();
        assertEquals("Every field is on the card", ShadowToast.getTextOfLatestToast());

        // Building the form view for an unknown card id is enough to show the missing-card toast
        // and finish the activity.
        new EditCardFragmentView(activity.findViewById(android.R.id.content), activity, "gone", null);
        assertEquals("This card is gone", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    /**
     * The header click starts the activity from the launcher, so the intent is read from the
     * application shadow. Waiting for the single row ensures the seeded card has loaded before any
     * test clicks rows.
     */
    private static ActivityController<ManageCardsActivity> cardsScreen() throws Exception {
        AccountHeaderTest.launcher().findViewById(R.id.cards).performClick();
        final ActivityController<ManageCardsActivity> controller = Robolectric.buildActivity(ManageCardsActivity.class,
                shadowOf(app()).getNextStartedActivity()).setup();
        TestUtil.waitFor(() -> rows(controller.get()).getChildCount() == 1);
        return controller;
    }

    private static void addField(Activity activity, String type) {
        activity.findViewById(R.id.addFieldButton).performClick();
        // Skips the chooser entirely and returns RESULT_OK with the field type in EXTRA_FIELD, as
        // the chooser would.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(ChooseFieldActivity.EXTRA_FIELD, type));
    }

    private static List<Card> serverCards() {
        // A synchronous call to the API base URL with the current session's data; it is called
        // inside waitFor polls, so each call is a fresh read.
        return new RestAdapter.Builder().setEndpoint(app().getString(R.string.api_base_url)).build()
                .create(CardApi.class).getCards(SessionState.getInstance(app()).getData());
    }

    private static ViewGroup rows(Activity activity) {
        return (ViewGroup) activity.findViewById(R.id.cards);
    }

    private static EditText edit(Activity activity, int id) {
        return (EditText) activity.findViewById(id);
    }

    /**
     * Each field row holds its EditText as child 1, and index counts rows in the order the fields
     * were added.
     */
    private static EditText field(Activity activity, int index) {
        return (EditText) ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.fieldsContainer)).getChildAt(index)).getChildAt(1);
    }
}
