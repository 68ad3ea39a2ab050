/*
 * Decides whether one more greeting binding may be added after the bound-contacts list has been
 * fetched, and shows a toast or limit dialog when it may not. It serves as the flatMap step of
 * GreetingBindRepository.checkCanBind, so it runs on the main thread and returns a one-item
 * Observable holding the verdict.
 */
package com.lornelia.data;

import android.content.Context;
import android.widget.Toast;

import rx.Observable;
import rx.functions.Func1;

import com.jaldedor.log.AppLogger;
import com.obrorio.account.UserInfoManager;
import com.obrorio.net.VResponse;
import com.obrorio.ui.dialog.BaseDialogFragment;

import java.util.List;

final class BindLimitCheckFunc implements Func1 {

    private Context context;

    BindLimitCheckFunc(GreetingBindRepository repository, Context context) {
        this.context = context;
    }

    @Override
    public Object call(Object o) {
        VResponse response = (VResponse) o;
        // A failed fetch counts as a refusal. Only the short toast is shown, with no limit dialog.
        if (!response.isSuccess()) {
            Toast.makeText(context, "请检查网络设置", Toast.LENGTH_SHORT).show();

            return Observable.just(false);
        }

        // The data is cast to a List and its size is the number of existing bindings. The cap is 3
        // for dynamic-biz users and 10 otherwise. For example, a dynamic user with 3 bindings gets
        // false and the limit dialog.
        int mSize = ((List<?>) response.getData()).size();
        if (UserInfoManager.getInstance().isDynamicBiz()) {
            if (mSize < 3) {
                return Observable.just(true);
            } else {
                AppLogger.info("体验用户只能指定3条联系人应答语");
                BaseDialogFragment.DialogHelper.showLimitDialog(context, true);
                return Observable.just(false);
            }
        } else {
            if (mSize < 10) {
                return Observable.just(true);
            } else {
                AppLogger.info("订购用户只能指定10条联系人应答语");
                BaseDialogFragment.DialogHelper.showOrderedLimitDialog(context);
                return Observable.just(false);
            }
        }

    }
}
