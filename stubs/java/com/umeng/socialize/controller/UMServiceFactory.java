/* Stand-in for the umeng share SDK (com.umeng.socialize, outside SDK that can't be had here). */
package com.umeng.socialize.controller;

public class UMServiceFactory {
    public static UMSocialService getUMSocialService(String descriptor) {
        return new UMSocialService();
    }
}
