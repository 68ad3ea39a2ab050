package com.obrorio.contact;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.jaldedor.log.AppLogger;

/**
 * 权限检查：按应用内的权限编号查询对应系统权限是否已授予。
 */
public final class PermissionManager {
    /**
     * 录音（留言录制、模拟来电录音）
     */
    public static final int PERMISSION_RECORD_AUDIO = 9;

    private static PermissionManager instance;

    private Context context;

    private PermissionManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PermissionManager getInstance(Context context) {
        if (instance == null) {
            instance = new PermissionManager(context);
        }
        return instance;
    }

    /**
     * An unknown code is reported and counts as not granted.
     */
    public final boolean isGranted(int code) {
        String permission;
        switch (code) {
            case PERMISSION_RECORD_AUDIO:
                permission = Manifest.permission.RECORD_AUDIO;
                break;
            default:
                AppLogger.warn("unknown permission code " + code);
                return false;
        }
        boolean granted = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        AppLogger.info("permission " + permission + " granted " + granted);
        return granted;
    }
}
