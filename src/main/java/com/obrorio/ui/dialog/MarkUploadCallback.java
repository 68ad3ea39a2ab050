package com.obrorio.ui.dialog;

import android.content.Context;

import com.android.volley.q;
import com.obrorio.net.ResultEntity;
import com.obrorio.widget.CallDialog;

/**
 * Result handler passed to NumberMarkManager.uploadNumbers.
 */
final class MarkUploadCallback implements q {

    private MarkNumberDialog owner;
    private Context context;

    MarkUploadCallback(MarkNumberDialog owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final void a(Object response) {
        // The response is cast to ResultEntity. Only success notifies CallDialog, but the listener
        // hears the outcome either way.
        boolean isSuccess = ((ResultEntity) response).isSuccess();
        if (isSuccess) {
            CallDialog.onNumberMarked(this.context, this.owner.number);
        }
        if (this.owner.listener != null) {
            this.owner.listener.onMarkSelected(this.owner.number, isSuccess, this.owner.selectType);
        }
    }
}
