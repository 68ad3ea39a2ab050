/*
 * Handles a tap on one music share item. It first notifies the owning view's share listener, then,
 * for QQ only, checks whether the QQ package is installed and shows a toast if it is not, and
 * finally passes the item to the holder's helper to share music.
 */
package com.jaldedor.share;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Toast;

import com.jaldedor.share.model.MusicShareItem;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 视图点击监听
 */
final class ShareSdkClickListener implements View.OnClickListener
{
    private MusicShareItem target;
    private ShareMusicSDKView.MusicAdapter sdkHolder;

    ShareSdkClickListener(ShareMusicSDKView.MusicAdapter sdkHolder, MusicShareItem target)
    {
        this.sdkHolder = sdkHolder;
        this.target = target;
    }

    @Override
    public final void onClick(View v)
    {
        if (sdkHolder.view.listener != null)
        {
            sdkHolder.view.listener.onShare();
        }

        // 如果是qq分享
        if (this.target.getPlatform() == SHARE_MEDIA.QQ)
        {
            try
            {
                // 检测手机是否安装QQ
                PackageManager manager = this.sdkHolder.view.getContext()
                        .getPackageManager();

                // getPackageInfo throws when the package is not installed, so the catch block is
                // the not-installed path; flag 0 asks for no extra package details.
                manager.getPackageInfo("com.tencent.mobileqq", 0);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                Toast.makeText(this.sdkHolder.view.getContext(), "您还没有安装QQ", Toast.LENGTH_SHORT).show();
            }
        }

        // This runs for every platform, including QQ after the toast.
        sdkHolder.helper.shareMusic(this.sdkHolder.view.getContext(), this.target);
    }
}
