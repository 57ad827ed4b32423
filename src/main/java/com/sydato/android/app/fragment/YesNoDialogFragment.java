/*
 * Builds an AlertDialog from subclass hooks. The body layout is inflated without a parent, handed
 * to onCreateView(View) to be filled, and then set as the dialog's view. Both buttons share the
 * host activity as their listener, which tells them apart by the button code it receives.
 */
package com.sydato.android.app.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

/**
 * A dialog with a title, a body inflated from getLayout() and handed to onCreateView(View), and
 * a yes and a no button, each of which closes it and goes to the host activity, which must be a
 * DialogInterface.OnClickListener.
 */
public abstract class YesNoDialogFragment extends DialogFragment {

    public abstract int getTitle();

    public String getTitleString() {
        return getString(getTitle());
    }

    public abstract int getPositiveText();

    public abstract int getNegativeText();

    public abstract int getLayout();

    public abstract void onCreateView(View view);

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final View view = LayoutInflater.from(getActivity()).inflate(getLayout(), null);
        onCreateView(view);
        return new AlertDialog.Builder(getActivity())
                .setTitle(getTitleString())
                .setView(view)
                .setPositiveButton(getPositiveText(), (DialogInterface.OnClickListener) getActivity())
                .setNegativeButton(getNegativeText(), (DialogInterface.OnClickListener) getActivity())
                .create();
    }
}
