/* Stand-in for the iflytek speech SDK (com.iflytek.cloud, outside SDK that can't be had here). */
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
