/*
 * Post callback used by ShareHelper.shareMusic. It ignores both the start event and the completion
 * event, and it does not keep the ShareHelper passed in, so it holds no state.
 */
package com.jaldedor.share;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * 分享监听类，不处理任何回调
 */
final class QuietPostListener implements SocializeListeners.SnsPostListener {

    QuietPostListener(ShareHelper shareHelper) {
    }

    @Override
    public final void onComplete(SHARE_MEDIA sharePlatform, int status, SocializeEntity entity) {

    }

    @Override
    public final void onStart() {

    }
}
