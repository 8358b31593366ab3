/*
 * Wraps a spinner ProgressDialog in a DialogFragment that neither back presses nor outside touches
 * can dismiss. newInstance stores the title and message in the fragment arguments, onCreateDialog
 * reads them back to build the dialog, and changeDialogMessage later rewrites the message on that
 * same dialog.
 */
package com.renvevel.aiproforremote.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.renvevel.aiproforremote.ait.R;

public class PromptDialogFragment extends DialogFragment {
    ProgressDialog mProgressDialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        if (bundle != null) {
            mProgressDialog.setTitle(bundle.getString("Title"));
            mProgressDialog.setMessage(bundle.getString("Message"));
        }
        mProgressDialog.setIcon(R.drawable.ic_launcher);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        return mProgressDialog;
    }

    /**
     * This works only after onCreateDialog has created mProgressDialog. Before that the field is
     * null and the call throws NullPointerException.
     */
    public void changeDialogMessage(String message) throws NullPointerException {
        mProgressDialog.setMessage(message);
    }

    public static PromptDialogFragment newInstance(String title, String message) {

        Bundle bundle = new Bundle();

        bundle.putString("Title", title);
        bundle.putString("Message", message);

        PromptDialogFragment promptDialogFragment = new PromptDialogFragment();

        promptDialogFragment.setArguments(bundle);

        return promptDialogFragment;

    }
}
