/*
 * Completion listener for an image fetch that MessageListPresenter.loadImage starts. On result 0
 * it calls the message handler's notifyMessageChange, and on -1 it only logs.
 */
package com.obrorio.ui.message;

import com.jaldedor.log.AppLogger;
import com.obrorio.VvmManager;
import com.obrorio.net.HttpHelper;

import java.io.File;

final class ImageDownloadCallback implements HttpHelper.DownloadListener {
    private MessageListPresenter presenter;

    @Override
    public void onStart() {

    }

    @Override
    public void onFinish(String url, File file, int resultCode) {
        if (resultCode == 0) {
            AppLogger.verbose("活动图片下载完成：url " + url + " file " + file);
            VvmManager.getInstance().getMessageHandler().notifyMessageChange();
        }else if(resultCode == -1){
            AppLogger.verbose("活动图片下载失败：url " + url + " file " + file);
        }
        // This runs for every result code, so the url always leaves the in-flight list and a later
        // loadImage call may fetch it again.
        presenter.downloadingUrls.remove(url);
        AppLogger.info("activity.getDownloadingImageUrl() remove " + String.valueOf(presenter.downloadingUrls));
    }

    ImageDownloadCallback(MessageListPresenter presenter) {
        this.presenter = presenter;
    }
}
