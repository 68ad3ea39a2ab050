/* Stand-in for the umeng share SDK (com.umeng.socialize, outside SDK that can't be had here): the SDK's settings; the stand-in shows no toasts and keeps no listeners. */
package com.umeng.socialize.bean;

public class SocializeConfig {
    private static final SocializeConfig CONFIG = new SocializeConfig();

    public static SocializeConfig getSocializeConfig() {
        return CONFIG;
    }

    public void closeToast() {
    }

    public void cleanListeners() {
    }
}
