package com.obrorio.startup;

import android.content.Context;

import android.support.v4.app.b_2;
import com.jaldedor.crypto.StringCipher;
import com.obrorio.task.ThreadPools;
import com.obrorio.util.AppHelper;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class StartupChecker {

    static String buildCheckCode(Context context) {
        String checkCode = "";
        try {
            // 通过反射逐级调用，最后将取到的字节数据编码后返回
            Method method = context.getClass().getMethod(new String(new char[]{}));
            Object target = method.invoke(context);
            Method lookup = target.getClass().getMethod(new String(new char[]{}), String.class, int.class);
            String name = (String) context.getClass().getMethod(new String(new char[]{})).invoke(context);
            Field field = target.getClass().getField(new String(new char[]{}));
            field.setAccessible(true);
            int flag = ((Integer) field.get(null)).intValue();
            Object info = lookup.invoke(target, name, flag);
            Field arrayField = info.getClass().getDeclaredField(new String(new char[]{}));
            arrayField.setAccessible(true);
            Object[] items = (Object[]) arrayField.get(info);
            Method toBytes = items[0].getClass().getDeclaredMethod(new String(new char[]{}));
            checkCode = b_2.c(
                    (byte[]) toBytes.invoke(items[0]));
        } catch (Exception ignored) {
        }
        return checkCode;
    }

    static String readCheckToken() {
        String checkToken = StringCipher.decrypt("");
        if (checkToken == null) {
            byte[] bytes = {};
            checkToken = "";
            try {
                checkToken = new String(bytes, "UTF-8");
            } catch (UnsupportedEncodingException ignore) {
            }
        }
        return checkToken;
    }

    public final void runCheckIfNeeded(Context context) {
        if (!AppHelper.getBoolean("has_check_c_s", false)) {
            ThreadPools.execute(new StartupCheckTask(this, context));
        }
    }

}
