/*
 * Volley response listener for a mark upload started by MarkNumberDialog; it reads the dialog's
 * number, listener and selectType when the response arrives, so it reports whatever those fields
 * hold at that moment.
 */
package com.obrorio.ui.dialog;

import android.content.Context;

import com.android.volley.Response;
import com.obrorio.net.ResultEntity;
import com.obrorio.widget.CallDialog;

final class MarkUploadCallback implements Response.Listener<ResultEntity> {

    private MarkNumberDialog owner;
    private Context context;

    MarkUploadCallback(MarkNumberDialog owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final void onResponse(ResultEntity response) {
        // Only success notifies CallDialog, but the listener hears the outcome either way.
        boolean isSuccess = response.isSuccess();
        if (isSuccess) {
            CallDialog.onNumberMarked(this.context, this.owner.number);
        }
        // The listener is null when show was given none, and the check lets the upload finish with
        // no receiver.
        if (this.owner.listener != null) {
            this.owner.listener.onMarkSelected(this.owner.number, isSuccess, this.owner.selectType);
        }
    }
}
