/* Stand-in for the umeng share SDK (com.umeng.socialize, outside SDK that can't be had here): a platform's sign-in handler; the stand-in signs in nowhere. */
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler {
    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
    }

    public void setActivity(Activity activity) {
    }

    public void addToSocialSDK() {
    }
}
