/*
 * Post callback that ShareHelper.shareMedia hands to postShare. Both onStart and onComplete are
 * empty, so the completion status is dropped, and the ShareHelper argument is not kept.
 */
package com.jaldedor.share;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * 分享监听类，不处理任何回调
 */
final class SilentPostListener implements SocializeListeners.SnsPostListener {

    SilentPostListener(ShareHelper shareHelper) {
    }

    /**
     * 分享开始时被调用
     */
    @Override
    public final void onStart() {

    }

    /**
     * 分享完成时被调用
     *
     * @param sharePlatform 分享平台
     * @param status        状态
     * @param entity        实体
     */
    @Override
    public final void onComplete(SHARE_MEDIA sharePlatform, int status, SocializeEntity entity) {

    }
}
