/*
 * Runnable that calls HttpHelper.downloadFile with the two strings given at construction. The
 * activity argument is not kept.
 */
package com.obrorio.ui;

import com.obrorio.net.HttpHelper;

final class RequestTask
        implements Runnable
{

    public final void run()
    {
        HttpHelper.downloadFile(key, value);
    }

    private String key;
    private String value;
    RequestTask(StartActivity startactivity, String s, String s1)
    {
        key = s;
        value = s1;
    }
}
