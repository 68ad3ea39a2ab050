/*
 * Relays a tap on any row of an adapter view to the owning ShareMusicSDKView's share listener; the
 * row position and id are ignored.
 */
package com.jaldedor.share;

import android.view.View;
import android.widget.AdapterView;

final class ShareItemClickListener implements AdapterView.OnItemClickListener
{
    private ShareMusicSDKView musicSdkView;

    ShareItemClickListener(ShareMusicSDKView musicSdkView)
    {
        this.musicSdkView = musicSdkView;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        // The listener may be unset, in which case the tap does nothing.
        if (musicSdkView.listener != null)
        {
            musicSdkView.listener.onShare();
        }
    }
}
