/*
 * Only closes its dialog, because HelpWebChromeClient confirms the alert's JsResult before this
 * button can be pressed.
 */
package com.obrorio.ui.fragment;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {

    DismissClickListener(HelpWebChromeClient client) {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
