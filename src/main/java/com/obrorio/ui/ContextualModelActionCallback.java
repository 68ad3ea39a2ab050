/*
 * SwitchListener that holds a model and a play flag. On success it asks ContextualModelActivity to
 * switch to that model with the flag, and on failure it shows the given info text as a message.
 */
package com.obrorio.ui;

import com.obrorio.data.model.ContextualModel;
import com.obrorio.contact.OneKeySwitcher;

final class ContextualModelActionCallback
        implements OneKeySwitcher.SwitchListener {
    private ContextualModelActivity activity;
    private ContextualModel model;
    private boolean checked;

    ContextualModelActionCallback(ContextualModelActivity act,
                                  ContextualModel contextualModel,
                                  boolean checkedPlay) {
        activity = act;
        model = contextualModel;
        checked = checkedPlay;
    }

    @Override
    public final void onFailure(String info) {
        activity.showMessage(info);
    }

    @Override
    public final void onSuccess() {
        activity.switchModel(model, checked);
    }
}
