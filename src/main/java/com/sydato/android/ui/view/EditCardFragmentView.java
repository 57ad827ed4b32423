/*
 * Drives the edit form for a card of the current user, either new or existing. The constructor
 * finds the views, loads the card or makes a blank one when cardId is empty, and then restores an
 * EditCardViewState or fills the form from the card. cardFields and snsCheckBoxes mirror the rows
 * in the two containers. getState snapshots them, save builds new details from them and queues a
 * create or update request, and delete queues a delete for an existing card. The add-field button
 * opens ChooseFieldActivity, passing the fields already in use.
 */
package com.sydato.android.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sydato.android.Card;
import com.sydato.android.R;
import com.sydato.android.app.activity.ChooseFieldActivity;
import com.sydato.android.model.CardDetails;
import com.sydato.android.model.EditCardField;
import com.sydato.android.model.EditCardViewState;
import com.sydato.android.network.CardRequest;
import com.sydato.android.network.RequestQueue;
import com.sydato.android.persistence.CurrentUserCardsState;
import com.sydato.android.persistence.CurrentUserState;
import com.sydato.android.util.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class EditCardFragmentView {

    private static final String TAG = "EditCardFragmentView";

    /**
     * The application context is used for lookups and toasts; the activity is kept for finishing
     * and for starting ChooseFieldActivity.
     */
    private Context appContext;
    private Activity activity;
    private Card card;
    private EditText title;
    private EditText company;
    private LinearLayout fieldsContainer;
    private LinearLayout snsCheckboxContainer;
    private Button addFieldButton;
    private LayoutInflater inflater;
    /**
     * True when no card id was given; it selects Create over Update in save and stops delete from
     * queuing anything.
     */
    private boolean newCard;

    /**
     * Holds one entry per field row added to fieldsContainer. Its size is compared with the number
     * of known field names to decide when no more fields can be added.
     */
    private List<EditCardField> cardFields = new ArrayList<EditCardField>();
    private List<SocialNetworkCheckBox> snsCheckBoxes = new ArrayList<SocialNetworkCheckBox>();

    public EditCardFragmentView(View view, Activity activity, String cardId, EditCardViewState state) {
        appContext = activity.getApplicationContext();
        this.activity = activity;
        inflater = LayoutInflater.from(view.getContext());

        findViews(view);
        setUpCard(cardId, state);
        setAddFieldListener();
    }

    private void findViews(View view) {
        title = (EditText) view.findViewById(R.id.titlePrimary);
        company = (EditText) view.findViewById(R.id.titleSecondary);
        fieldsContainer = (LinearLayout) view.findViewById(R.id.fieldsContainer);
        snsCheckboxContainer = (LinearLayout) view.findViewById(R.id.snsCheckboxes);
        addFieldButton = (Button) view.findViewById(R.id.addFieldButton);
    }

    private void setUpCard(String cardId, EditCardViewState state) {
        if (TextUtils.isEmpty(cardId)) {
            newCard = true;
            card = new Card();
            card.setRequestStatus(0);
            card.setRequestType(0);
        } else {
            newCard = false;
            card = CurrentUserCardsState.getInstance(CurrentUserState.getUserId(appContext),
                    appContext).getCard(cardId);
            // An unknown id shows a toast and finishes the activity; returning here skips filling
            // the form, so card stays null.
            if (card == null) {
                Log.e(TAG, "Card not found. Id: " + cardId);
                Toast.makeText(appContext, appContext.getString(R.string.CARD_NOT_FOUND), Toast.LENGTH_LONG).show();
                activity.finish();
                return;
            }
        }

        // A saved state takes precedence over the stored card, so rows that existed before the
        // view was rebuilt come back; otherwise the form starts from the card itself.
        if (state != null) {
            setState(state);
        } else {
            fillInFields();
            snsCheckBoxes = SocialNetworkCheckBox.addSocialNetworkCheckBoxes(appContext, inflater, snsCheckboxContainer, card.getDetails());
        }
    }

    private void fillInFields() {
        if (!newCard) {
            title.setText(card.getTitlePrimary());
            company.setText(card.getTitleSecondary());

            // Only details whose value is a String become field rows; entries of any other type
            // are not shown here.
            CardDetails cardDetails = new CardDetails(card.getDetails());
            Iterator<String> keys = cardDetails.getKeys();
            while (keys.hasNext()) {
                String field = keys.next();
                Object value = cardDetails.get(field);

                if (value instanceof String) {
                    addField(field, cardDetails.getString(field), View.NO_ID);
                }
            }
        }
    }

    /**
     * Clears both containers, then rebuilds the rows from the saved field names and view ids.
     * Values are passed as null here, and each checkbox is recreated unchecked with its saved id.
     */
    public void setState(EditCardViewState state) {
        if (state != null) {
            fieldsContainer.removeAllViews();
            snsCheckboxContainer.removeAllViews();

            for (EditCardViewState.CardFieldState eachState : state.cardFieldStates) {
                addField(eachState.field, null, eachState.id);
            }

            for (EditCardViewState.CheckBoxState eachState : state.snsCheckBoxStates) {
                snsCheckBoxes.add(SocialNetworkCheckBox.makeSNSCheckBox(inflater, snsCheckboxContainer, false, eachState.account, eachState.id));
            }
        }
    }

    public EditCardViewState getState() {
        return new EditCardViewState(cardFields, snsCheckBoxes);
    }

    /**
     * Appends a row and hides the add button once the row count equals the number of known field
     * names. For example, with five known names, the fifth row hides the button.
     */
    public void addField(String field, String value, int editTextId) {
        EditCardField newCardField = EditCardField.add(field, value, inflater, fieldsContainer, editTextId);

        cardFields.add(newCardField);

        if (cardFields.size() == EditCardField.getDisplayNameMapKeySet().size()) {
            addFieldButton.setVisibility(View.GONE);
        }
    }

    public boolean save() {

        boolean isSaved = false;

        String newTitle = title.getText().toString();
        String newCompany = company.getText().toString();

        // A card needs a title or a company; text made only of whitespace counts as empty.
        if (TextUtils.isEmpty(newTitle.trim()) && TextUtils.isEmpty(newCompany.trim())) {
            ToastUtil.showToastCenter(appContext, appContext.getString(R.string.INVALID_CARD_INPUT));
        } else {
            CardDetails newCardDetails = new CardDetails();

            // Each row's field and value go into fresh details, so only the current rows are
            // saved, and fields removed from the form are dropped.
            for (EditCardField cardField : cardFields) {
                newCardDetails.putString(cardField.getField(), cardField.getValue());
            }

            for (SocialNetworkCheckBox snsCheckBox : snsCheckBoxes) {
                if (snsCheckBox.getCheckboxState()) {
                    newCardDetails.addSocialNetwork(snsCheckBox.getProviderAccount());
                }
            }

            // Even with a title, the card is rejected when there are no fields and no checked
            // networks, because length 0 means the details are empty.
            if (newCardDetails.length() > 0) {
                // Only a card without an id gets a random UUID; an existing card keeps its id.
                if(card.getId() == null) {
                    card.setId(UUID.randomUUID().toString());
                }

                card.setTitlePrimary(newTitle);
                card.setTitleSecondary(newCompany);
                // Ownership is set to the current user on every save, whether the card is new or
                // existing.
                card.setUserId(CurrentUserState.getUserId(appContext));
                card.setDetails(newCardDetails.toString());

                CardRequest.Save request;

                if (newCard) {
                    request = new CardRequest.Create(appContext, card);
                } else {
                    request = new CardRequest.Update(appContext, card);
                }

                RequestQueue.getInstance().queue(request);
                isSaved = true;
            } else {
                ToastUtil.showToastCenter(appContext, appContext.getString(R.string.NO_CONTACT_INFO));
            }
        }

        return isSaved;
    }

    public void delete() {
        // Nothing is queued for a card that was never saved, since there is no stored card to
        // delete.
        if (!newCard && card.getId() != null) {
            CardRequest.Delete request = new CardRequest.Delete(appContext, card);
            RequestQueue.getInstance().queue(request);
        }
    }

    private void setAddFieldListener() {
        addFieldButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The same limit used in addField; at the cap, a toast replaces the chooser.
                if (cardFields.size() == EditCardField.getDisplayNameMapKeySet().size()) {
                    Toast.makeText(appContext, appContext
                            .getString(R.string.NO_MORE_FIELDS), Toast.LENGTH_LONG).show();
                } else {
                    ArrayList<String> usedFields = new ArrayList<String>();
                    for (EditCardField cardField : cardFields) {
                        usedFields.add(cardField.getField());
                    }

                    Intent intent = new Intent(activity, ChooseFieldActivity.class);
                    // The names already in use go along under "usedFields"; the result returns to
                    // the activity with request code 1.
                    intent.putStringArrayListExtra("usedFields", usedFields);
                    activity.startActivityForResult(intent, 1);
                }
            }
        });
    }
}
