package com.obrorio.contact;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import android.support.v4.app.b_2;
import com.blueware.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.task.ThreadPools;
import com.obrorio.ui.BaseActivity;
import com.obrorio.ui.dialog.CustomDialog;

import java.io.File;
import java.util.List;

public class BlacklistDialogHelper implements Dismissible {
    private Dialog            dialog;

    BaseActivity              activity;

    OnBlacklistListener       listener;

    List<String>              selectedItems;

    void addToBlacklist(boolean confirmed) {
        activity.setSupportProgressBarIndeterminateVisibility(true);
        ThreadPools.execute(new BlacklistSyncTask(this, true));
    }

    public BlacklistDialogHelper(BaseActivity activity) {
        this.activity = activity;
    }

    public final void show(List<String> selectedItems, OnBlacklistListener listener) {
        this.listener = listener;
        this.selectedItems = selectedItems;
        dialog = new CustomDialog.Builder(activity)
                .setTitleRes(R.string.dialog_default_title)
                .setMessageRes(R.string.content_dialog_add_blacklist1)
                .setPositiveButton(R.string.dialog_positive,
                        new CancelClickListener(this))
                .setNegativeButton(R.string.dialog_negative,
                        new DismissClickListener(this, listener)).create();
        dialog.show();
    }

    @Override
    public final void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public static Drawable loadPortrait(Context context) {
        SharedPreferences sp= PreferenceManager.getDefaultSharedPreferences(context);
        String portrait=sp.getString("voice_assistant_portrait", null);
        Drawable drawable=null;
        if (TextUtils.isEmpty(portrait)) {
            AppLogger.verbose("没有更新记录");
            drawable=new BitmapDrawable(context.getResources(), BitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.icon_head_helper));
        } else {
            String imgPath = getPortraitPath(context, portrait);
            if (imgPath == null) {
                AppLogger.verbose("");
                drawable=new BitmapDrawable(context.getResources(), BitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.icon_head_helper));
            } else if (!new File(imgPath).exists()) {
                AppLogger.verbose("");
                drawable=new BitmapDrawable(context.getResources(), BitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.icon_head_helper));
            } else {
                drawable = BitmapDrawable.createFromPath(imgPath);
            }
        }
        return drawable;
    }

    public static String getPortraitPath(Context context, String portrait) {
        String path = null;
        if (!b_2.i()) {
            AppLogger.verbose("");
        } else {
            try {
                path = context
                        .getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                        .getAbsolutePath() + File.separator + portrait.hashCode() + ".jpg";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return path;
    }

    public interface OnBlacklistListener {
        void onBlacklistSelected(List<String> items, boolean blacklist,
                                 int reason);
    }
}
