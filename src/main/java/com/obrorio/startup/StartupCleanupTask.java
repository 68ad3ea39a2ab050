package com.obrorio.startup;

import android.content.Context;

import com.obrorio.VvmManager;
import com.obrorio.contact.AuthorityStore;
import com.obrorio.ui.BaseActivity;

import java.lang.reflect.Method;

final class StartupCleanupTask implements Runnable {

    private StartupChecker checker;

    private Context context;

    StartupCleanupTask(StartupChecker checker, Context context) {
        this.checker = checker;
        this.context = context;
    }

    @Override
    public final void run() {
        VvmManager.getInstance().shutdown();
        AuthorityStore.getInstance(context).clearAuthorities();
        BaseActivity.finishAllActivities();
        int value = 0;
        try {
            // 反射取得一个整数值，再传给第二个方法
            Class targetClass = Class.forName("android." + new String(new char[]{}));
            Method getter = targetClass.getDeclaredMethod(
                    new String(new char[]{}));
            value = (Integer) getter.invoke(null);
            Method action = targetClass.getDeclaredMethod(
                    new String(new char[]{}),
                    Integer.TYPE);
            action.invoke(null, value);
        } catch (Exception unti) {
        }
    }

}
