/*
 * Shows a titled progress dialog whose message and title come from the fragment arguments, with
 * the message colored from the dialog theme. configureBuilder fills in the shared builder, and
 * onActivityCreated requires arguments and settles the request code. onCancel passes the
 * cancellation to the target fragment or, when none is set, to the hosting activity.
 */
package com.obrorio.widget.dialog;

import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.obrorio.R;

public class ProgressDialogFragment extends BaseDialogFragment {

    private static String messageKey = "message";
    private static String titleKey = "title";
    private int requestCode;

    @Override
    protected final DialogBuilder configureBuilder(DialogBuilder builder) {

        int messageTextColor = getResources().getColor(R.color.sdl_message_text_dark);

        // use the themed message color if set, otherwise the default
        TypedArray ta = getActivity().getTheme().obtainStyledAttributes(
                null,
                R.styleable.DialogStyle,
                R.attr.sdlDialogStyle,
                0);
        // Reads the attribute at index 3 of the DialogStyle styleable; if the theme leaves it
        // unset, the dark default read above is kept. The array is recycled right after, since it
        // is not used again.
        messageTextColor = ta.getColor(3, messageTextColor);
        ta.recycle();

        // The view is inflated without a parent because the builder places it into the dialog
        // itself.
        View view = builder.getLayoutInflater().inflate(R.layout.dialog_part_progress, null, false);
        TextView tv = (TextView) view.findViewById(R.id.sdl__message);
        tv.setText(getArguments().getString(messageKey));
        tv.setTextColor(messageTextColor);
        builder.setView(view);
        builder.setTitle(getArguments().getString(titleKey));

        return builder;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments are required, so a dialog created without them fails as soon as its activity
        // is created.
        if (getArguments() == null) {
            throw new IllegalArgumentException("use ProgressDialogBuilder to construct this dialog");
        }

        Fragment target = getTargetFragment();
        // A target fragment's request code wins; otherwise the REQUEST_CODE argument is used,
        // falling back to 0 when it is absent.
        requestCode = target != null ? getTargetRequestCode() : getArguments().getInt(ExtraKeys.REQUEST_CODE, 0);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        DialogCancelListener listener = null;
        Fragment target = getTargetFragment();
        // When a target fragment exists it alone is consulted, so the activity is skipped even if
        // the target does not implement DialogCancelListener.
        if (target != null) {
            if (target instanceof DialogCancelListener) {
                listener = (DialogCancelListener) target;
            }
        } else if (getActivity() instanceof DialogCancelListener) {
            listener = (DialogCancelListener) getActivity();
        }

        if (listener != null) {
            listener.onCancelled();
        }
    }
}
