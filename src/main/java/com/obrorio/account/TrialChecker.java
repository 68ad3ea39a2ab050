/*
 * Network monitor whose isOnline answer is the isSuccess result of the object returned by b_2.f().
 */
package com.obrorio.account;

import android.content.Context;
import android.support.v4.app.b_2;

import com.obrorio.contact.BackgroundNetworkMonitor;

public final class TrialChecker extends BackgroundNetworkMonitor
{
    public TrialChecker(final Context context)
    {
        super(context);
    }

    @Override
    public final boolean isOnline()
    {
        return b_2.f().isSuccess();
    }
}
