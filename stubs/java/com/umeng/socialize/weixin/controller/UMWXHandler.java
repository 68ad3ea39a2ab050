/* Stand-in for the umeng share SDK (com.umeng.socialize, outside SDK that can't be had here): the WeChat sign-in handler; the stand-in signs in nowhere. */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

public class UMWXHandler {
    public UMWXHandler(Context context, String appId, String appSecret) {
    }

    public void setToCircle(boolean toCircle) {
    }

    public void addToSocialSDK() {
    }
}
