/*
 * Builds a progress dialog from the dialog_progress layout. It attaches a key listener that is
 * handed this fragment, and it clears the content text so the dialog opens with no message.
 */
package com.obrorio.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.obrorio.R;

public class ProgressDialog extends DialogFragment {
    private TextView contentView;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LoadingDialog dialog = new LoadingDialog(getActivity());
        dialog.setOnKeyListener(new ProgressDialogKeyListener(this));
        dialog.setContentView(R.layout.dialog_progress);
        contentView = (TextView) dialog.findViewById(R.id.tv_content);

        contentView.setText(null);

        return dialog;
    }
}
