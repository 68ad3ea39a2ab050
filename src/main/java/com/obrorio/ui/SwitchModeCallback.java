/*
 * SwitchListener whose failure shows the given info text. Success shows a fixed confirmation
 * string through the same showMessage path.
 */
package com.obrorio.ui;

import com.obrorio.contact.OneKeySwitcher;

final class SwitchModeCallback implements OneKeySwitcher.SwitchListener {
    private ContextualModelActivity activity;

    SwitchModeCallback(ContextualModelActivity act) {
        activity = act;
    }

    @Override
    public final void onFailure(String info) {
        activity.showMessage(info);
    }

    @Override
    public final void onSuccess() {
        onFailure("已切换为一键登录");
    }
}
