/*
 * Shows a spinner-only progress dialog whose message comes from a string resource id. The factory
 * stores the id in the fragment arguments, so it is still there when the fragment is recreated,
 * and onCreateDialog reads it back when it builds the dialog.
 */
package com.galvimex.andtvanouvelles.fragment.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class ProgressDialogFragment extends DialogFragment {

    public static final String TAG = ProgressDialogFragment.class.getSimpleName();

    private static final String EXTRA_MESSAGE_RES_ID = "extra_message_res_id";

    public static ProgressDialogFragment newInstance(final int messageResId) {
        final Bundle args = new Bundle();
        args.putInt(EXTRA_MESSAGE_RES_ID, messageResId);

        final ProgressDialogFragment fragment = new ProgressDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // This needs the fragment to have been made through newInstance. Without arguments
        // getArguments() is null, and a missing key reads as 0, which getString cannot resolve.
        final int messageResId = getArguments().getInt(EXTRA_MESSAGE_RES_ID);

        final ProgressDialog progressDialog =
                new ProgressDialog(getActivity(), getTheme());
        progressDialog.setMessage(getString(messageResId));
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        return progressDialog;
    }
}
