/*
 * Records, for each card form row and social network check box, only what rebuilds it: the field
 * type or provider account, plus the view id. Passing the saved ids back when the views are made
 * again, for example to EditCardField.add, gives them the ids under which the framework saved
 * their text and checked state.
 */
package com.sydato.android.model;

import com.sydato.android.ui.view.SocialNetworkCheckBox;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The card form's rows, by field type or account and view id, so that a restored form gets the
 * same views and the framework puts their text and checks back.
 */
public class EditCardViewState implements Serializable {

    public final List<CardFieldState> cardFieldStates = new ArrayList<CardFieldState>();
    public final List<CheckBoxState> snsCheckBoxStates = new ArrayList<CheckBoxState>();

    /**
     * Both lists keep the order of the lists given, so rows and check boxes are rebuilt in the
     * order they were shown.
     */
    public EditCardViewState(List<EditCardField> cardFields, List<SocialNetworkCheckBox> snsCheckBoxes) {
        for (EditCardField cardField : cardFields) {
            cardFieldStates.add(new CardFieldState(cardField.getField(), cardField.getEditTextId()));
        }
        for (SocialNetworkCheckBox checkBox : snsCheckBoxes) {
            snsCheckBoxStates.add(new CheckBoxState(checkBox.getProviderAccount(), checkBox.getId()));
        }
    }

    public static class CardFieldState implements Serializable {
        public final String field;
        public final int id;

        CardFieldState(String field, int id) {
            this.field = field;
            this.id = id;
        }
    }

    public static class CheckBoxState implements Serializable {
        /**
         * ProviderAccount is itself Serializable, which this nested state needs for the whole
         * object to serialize.
         */
        public final ProviderAccount account;
        public final int id;

        CheckBoxState(ProviderAccount account, int id) {
            this.account = account;
            this.id = id;
        }
    }
}
