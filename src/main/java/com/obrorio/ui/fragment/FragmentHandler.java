package com.obrorio.ui.fragment;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Hands each message to BaseFragment.handleMessage on the main thread. The fragment is held
 * weakly, so a queued message does not keep a closed fragment alive; once it is gone the message
 * is dropped.
 */
final class FragmentHandler extends Handler {
    private final WeakReference<BaseFragment> fragmentRef;

    FragmentHandler(BaseFragment fragment) {
        this.fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
        BaseFragment fragment = fragmentRef.get();
        if (fragment != null) {
            fragment.handleMessage(msg);
        }
    }
}
