/*
 * Shows a full-width progress dialog with a text message passed in through the arguments,
 * optionally with an extra integer code. The factory methods set up the arguments bundle, which
 * onCreateDialog reads without a null check.
 */
package com.obrorio.widget.dialog;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.obrorio.R;

public class ProgressFragment extends SherlockDialogFragment {
    private TextView contentView;

    public static ProgressFragment newInstance(String content) {
        ProgressFragment f = new ProgressFragment();

        Bundle args = new Bundle();
        args.putString("content", content);
        f.setArguments(args);

        return f;
    }

    public static ProgressFragment newInstanceWithCode(String content, int code) {
        ProgressFragment f = newInstance(content);

        // newInstance always sets a bundle, so getArguments is non-null here and the code is
        // stored in that same bundle.
        f.getArguments().putInt("code", code);

        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.MyTheme_Dialog_Progress);
        dialog.setOnKeyListener(new ProgressFragmentKeyListener(this));
        dialog.setContentView(R.layout.dialog_progress);
        contentView = (TextView) dialog.findViewById(R.id.tv_content);

        contentView.setText(getArguments().getString("content"));
        // The window attributes are changed in place below, sizing the dialog's window.
        ViewGroup.LayoutParams lp = dialog.getWindow().getAttributes();

        // size the dialog to the screen below the status bar
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        Rect frame = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The height leaves out whatever lies above the visible frame: a 1920-pixel-tall display
        // with frame.top at 75 gives 1845.
        lp.height = dm.heightPixels - frame.top;
        lp.width = dm.widthPixels;

        return dialog;
    }
}
