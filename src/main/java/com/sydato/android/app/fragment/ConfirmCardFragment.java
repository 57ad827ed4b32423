/*
 * Confirms a card before sharing it. On first use it shows an instruction dialog once, tracked in
 * persisted preferences. On share it returns the greeting to the calling activity with
 * `RESULT_OK`, added to a copy of that activity's intent.
 */
package com.sydato.android.app.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydato.android.R;
import com.sydato.android.persistence.SharedCardDialogPreferences;
import com.sydato.android.ui.view.ConfirmCardFragmentView;

public class ConfirmCardFragment extends Fragment implements ConfirmCardFragmentView.Listener {

    private ConfirmCardFragmentView view;
    private Dialog dialog;
    private SharedCardDialogPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = new SharedCardDialogPreferences(getActivity());
        if (!preferences.hasSeenDialog()) {
            showDialog();
            // The flag is saved as soon as the dialog is shown, not when it is dismissed, so the
            // dialog appears at most once even if it is closed without pressing OK.
            preferences.setHasSeenDialog();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_card_confirm, container, false);
        this.view = new ConfirmCardFragmentView(view, getActivity());
        this.view.setListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        // The dialog is shown in `onCreate`, so it is dismissed here when the view goes away
        // rather than left open.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onShare() {
        // Copying the launching intent returns its original extras along with the greeting.
        Intent intent = new Intent(getActivity().getIntent());
        String greeting = view.getGreeting();
        intent.putExtra("greeting", greeting);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.INSTRUCTIONS);
        builder.setMessage(R.string.CONFIRM_CARD_INSTRUCTIONS);
        builder.setPositiveButton(R.string.OK, null);
        dialog = builder.show();
    }

}
