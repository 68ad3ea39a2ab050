/*
 * Builds a simple alert-style dialog from up to four string arguments: title, message, and
 * positive and negative button labels. Button clicks go to listeners that are given this fragment
 * and can reach a DialogCallback through getCallback. Cancellation goes to a DialogCancelListener.
 * Both are looked up on the target fragment or, when no target is set, on the hosting activity.
 */
package com.obrorio.widget.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

public class SimpleDialogFragment extends BaseDialogFragment {

    private static String messageKey = "message";
    private static String titleKey = "title";
    private static String positiveButtonKey = "positive_button";
    private static String negativeButtonKey = "negative_button";
    protected int requestCode;

    @Override
    protected final DialogBuilder configureBuilder(DialogBuilder builder) {
        // Each part is added only when its argument is neither null nor empty, so a dialog given
        // only a message has no title or buttons.
        String title = getArguments().getString(titleKey);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        String message = getArguments().getString(messageKey);
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        String positiveButton = getArguments().getString(positiveButtonKey);
        if (!TextUtils.isEmpty(positiveButton)) {
            builder.setPositiveButton(positiveButton, new PositiveClickListener(this));
        }
        String negativeButton = getArguments().getString(negativeButtonKey);
        if (!TextUtils.isEmpty(negativeButton)) {
            builder.setNegativeButton(negativeButton, new NegativeClickListener(this));
        }

        return builder;
    }

    /**
     * Returns null when the chosen host does not implement DialogCallback. A target that lacks it
     * does not fall back to the activity, so callers must handle null.
     */
    protected final DialogCallback getCallback() {
        Fragment target = getTargetFragment();
        if (target != null) {
            if (target instanceof DialogCallback) {
                return (DialogCallback) target;
            }
        } else {
            if (getActivity() instanceof DialogCallback) {
                return (DialogCallback) getActivity();
            }
        }
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // requestCode keeps its default of 0 when there is no target and either no arguments or no
        // REQUEST_CODE entry.
        Fragment target = getTargetFragment();
        if (target != null) {
            requestCode = getTargetRequestCode();
        } else {
            Bundle args = getArguments();
            if (args != null) {
                requestCode = args.getInt(ExtraKeys.REQUEST_CODE, 0);
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        // Uses the same lookup as getCallback, but for DialogCancelListener, and does nothing when
        // the chosen host does not implement it.
        DialogCancelListener listener = null;
        Fragment target = getTargetFragment();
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
