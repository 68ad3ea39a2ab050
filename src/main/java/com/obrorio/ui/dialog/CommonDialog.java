package com.obrorio.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Older name of CustomDialog: its Builder takes resource ids and builds a CustomDialog.
 */
public final class CommonDialog {

    private CommonDialog() {
    }

    public static final class Builder {
        private final CustomDialog.Builder builder;

        public Builder(Context context) {
            builder = new CustomDialog.Builder(context);
        }

        public final Builder setTitle(int titleId) {
            builder.setTitleRes(titleId);
            return this;
        }

        public final Builder setMessage(int messageId) {
            builder.setMessageRes(messageId);
            return this;
        }

        public final Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(textId, listener);
            return this;
        }

        public final Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(textId, listener);
            return this;
        }

        public final CustomDialog create() {
            return builder.create();
        }
    }
}
