/*
 * Shows a message in an AlertDialog with a single OK button. newInstance stores the message in the
 * fragment's arguments, and onCreateDialog reads it back from there.
 */
package com.sollatra.FFTriathlon.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * A message with an OK button.
 */
public class MessageDialogFragment extends DialogFragment {
    private static final String ARG_MESSAGE = "message";

    /**
     * The arguments Bundle survives the system re-creating the fragment, which a plain field would
     * not.
     */
    public static MessageDialogFragment newInstance(String message) {
        MessageDialogFragment fragment = new MessageDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The OK button has no listener, so it only dismisses the dialog.
        return new AlertDialog.Builder(requireContext())
                .setMessage(getArguments().getString(ARG_MESSAGE))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
