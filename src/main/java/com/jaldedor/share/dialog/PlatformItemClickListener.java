/*
 * Handles a tap on a platform cell in the share dialog. The copy cell puts the content URL on the
 * clipboard and leaves the dialog open. Any other cell builds SDK share content with
 * ShareHelper.createContent, fills it from the dialog's ShareContent, shares through the dialog's
 * helper and then dismisses the dialog. The dialog's content must be set before a tap.
 */
package com.jaldedor.share.dialog;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.jaldedor.log.AppLogger;
import com.jaldedor.share.ShareHelper;
import com.jaldedor.share.model.SharePlatformItem;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;
import com.obrorio.R;

import java.util.List;

final class PlatformItemClickListener implements AdapterView.OnItemClickListener
{
    private ShareDialog dialog;
    /**
     * Must be the same list, in the same order, that the grid's adapter shows, since the tapped
     * position is used as an index into it.
     */
    private List platforms;

    PlatformItemClickListener(ShareDialog dialog, List platforms)
    {
        this.dialog = dialog;
        this.platforms = platforms;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        SharePlatformItem item = (SharePlatformItem)this.platforms.get(position);
        AppLogger.info("SharePlatformItem " + item);
        // The copy cell is found by its label because it is the only item built with a null
        // platform.
        if ("复制".equals(item.getName()))
        {
            // 加载剪切板管理器
            ClipboardManager clipboard = (ClipboardManager)this.dialog.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // 将内容保持到剪切板
            clipboard.setText(this.dialog.content.getUrl());
            // Unlike the share path, copying does not dismiss the dialog.
            Toast.makeText(this.dialog.getContext(), "成功复制下载链接", Toast.LENGTH_SHORT).show();
        }
        else
        {
            // 页面分享
            UMImage shareImage = new UMImage(this.dialog.getContext(), R.drawable.ic_launcher);

            // The launcher icon is used unless the content has a non-empty image URL, in which
            // case the remote image replaces it.
            if (!TextUtils.isEmpty(this.dialog.content.getImageUrl()))
            {
                shareImage = new UMImage(this.dialog.getContext(), this.dialog.content.getImageUrl());
            }

            // 得到分享数据
            BaseShareContent shareContent = ShareHelper.createContent(item.getPlatform(), shareImage);

            // 设置分享内容， 并且设置分享内容链接点击跳转的目的地址
            shareContent.setTitle(this.dialog.content.getTitle());
            // Only SINA gets the URL in its text, joined with a space: text "A" and URL "B" give
            // "A B"; other platforms get the text alone.
            shareContent.setShareContent(item.getPlatform() == SHARE_MEDIA.SINA ? (this.dialog.content.getText() + " " + this.dialog.content.getUrl()) : this.dialog.content.getText());
            shareContent.setTargetUrl(this.dialog.content.getUrl());

            // 调用分享
            this.dialog.helper.shareMedia(this.dialog.context, shareContent, item.getPlatform());

            // 退出分享页面
            this.dialog.dismiss();
        }
    }
}
