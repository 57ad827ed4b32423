package com.sydato.android.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.sydato.android.model.CardDetails;
import com.sydato.android.model.ProviderAccount;
import com.sydato.android.persistence.CurrentUserState;

import java.util.ArrayList;
import java.util.List;

/**
 * A checkbox choosing whether a card shows one of the signed-in user's social network accounts.
 */
public class SocialNetworkCheckBox {

    private final CheckBox checkBox;
    private final ProviderAccount account;

    private SocialNetworkCheckBox(CheckBox checkBox, ProviderAccount account) {
        this.checkBox = checkBox;
        this.account = account;
    }

    /**
     * One checkbox per account of the signed-in user, checked when the details hold that network.
     */
    public static List<SocialNetworkCheckBox> addSocialNetworkCheckBoxes(Context context, LayoutInflater inflater,
                                                                        LinearLayout container, String details) {
        CardDetails cardDetails = new CardDetails(details);
        List<SocialNetworkCheckBox> checkBoxes = new ArrayList<SocialNetworkCheckBox>();
        for (ProviderAccount account : CurrentUserState.getInstance(context).getData().getAccounts()) {
            checkBoxes.add(makeSNSCheckBox(inflater, container, cardDetails.hasSocialNetwork(account), account, View.generateViewId()));
        }
        return checkBoxes;
    }

    public static SocialNetworkCheckBox makeSNSCheckBox(LayoutInflater inflater, LinearLayout container, boolean checked,
                                                        ProviderAccount account, int id) {
        CheckBox checkBox = new CheckBox(inflater.getContext());
        checkBox.setId(id);
        checkBox.setText(account.toString());
        checkBox.setChecked(checked);
        container.addView(checkBox);
        return new SocialNetworkCheckBox(checkBox, account);
    }

    public boolean getCheckboxState() {
        return checkBox.isChecked();
    }

    public ProviderAccount getProviderAccount() {
        return account;
    }

    public int getId() {
        return checkBox.getId();
    }
}
