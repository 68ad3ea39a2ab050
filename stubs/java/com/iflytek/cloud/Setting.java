/* Stand-in for the iflytek speech SDK (com.iflytek.cloud, outside SDK that can't be had here). */
package com.iflytek.cloud;

public class Setting {
    private Setting() {
    }

    public static void showLogcat(boolean show) {
    }
}
