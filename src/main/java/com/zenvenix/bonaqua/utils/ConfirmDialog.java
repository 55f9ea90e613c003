/*
 * Builds an AlertDialog from the fragment's arguments and passes each answer to the one listener
 * set through registerCallback. The confirm flag is read once, when the dialog is built, and
 * handed back unchanged on OK. While no listener is registered, every answer is dropped.
 */
package com.zenvenix.bonaqua.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.zenvenix.bonaqua.R;

/**
 * Two-button dialog that only reports the answer. Arguments: "title" and "message" (string
 * resource ids) and "confirm" (boolean). OK reports onDialogConfirm with that confirm value;
 * cancel, back or a touch outside report onDialogCancel.
 */
public class ConfirmDialog extends DialogFragment {

    public interface OnDialogConfirmListener {
        void onDialogConfirm(boolean isConfirm);

        void onDialogCancel();
    }

    /**
     * Kept only in this field, not in the arguments, and null until registerCallback runs.
     */
    private OnDialogConfirmListener mListener;

    public void registerCallback(OnDialogConfirmListener listener) {
        mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // getArguments() must be non-null by now. A missing confirm key reads as false.
        final boolean confirm = args.getBoolean("confirm", false);
        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getInt("title"))
                .setMessage(args.getInt("message"))
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener != null) {
                            mListener.onDialogConfirm(confirm);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener != null) {
                            mListener.onDialogCancel();
                        }
                    }
                })
                .create();
    }

    /**
     * Runs for back and outside touches only. The cancel button dismisses rather than cancels, so
     * one answer reaches onDialogCancel at most once.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mListener != null) {
            mListener.onDialogCancel();
        }
    }
}
