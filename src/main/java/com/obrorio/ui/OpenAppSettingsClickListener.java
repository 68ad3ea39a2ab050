/*
 * Opens the system application details page for this app. If starting that page fails, a toast
 * asks the user to look the app up manually.
 */
package com.obrorio.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

final class OpenAppSettingsClickListener implements View.OnClickListener
{

    private XiaoMiPermissionActivity activity;
    OpenAppSettingsClickListener(XiaoMiPermissionActivity instance)
    {
          activity = instance;
    }


    public final void onClick(View view)
    {
        try
        {
            Context context = activity;
            String name = activity.getPackageName();
            try
            {

                // This action string is Settings.ACTION_APPLICATION_DETAILS_SETTINGS, and the
                // package URI chooses which app's page opens.
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", name, null));
                context.startActivity(intent);
            } catch(Exception exception)
            {
                exception.printStackTrace();
                // Any failure to start the page is rethrown as IllegalAccessException so that the
                // outer catch shows the fallback toast.
                throw new IllegalAccessException("找不到相应的设置页面");
            }
        }
        catch(IllegalAccessException illegalaccessexception)
        {
            illegalaccessexception.printStackTrace();
            Toast.makeText(activity, "该机型不兼容此功能，请手动在管理应用程序界面查询", 0).show();

        }
    }


}
