/* Stand-in for the umeng share SDK (com.umeng.socialize, outside SDK that can't be had here). */
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {
    public interface SnsPostListener {
        void onStart();

        /** status 200 means the content was shared. */
        void onComplete(SHARE_MEDIA platform, int status, SocializeEntity entity);
    }
}
