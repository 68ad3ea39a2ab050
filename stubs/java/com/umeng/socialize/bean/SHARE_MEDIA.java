/* Stand-in for the umeng share SDK (com.umeng.socialize, outside SDK that can't be had here): the share platforms. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA
}
