/*
 * Finds the binding for one greeting in a fetched bound-contacts list and wraps it as a single
 * response. If the list fetch failed, it queries the server for that greeting alone.
 */
package com.lornelia.data;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import com.jaldedor.log.AppLogger;
import com.obrorio.data.model.GreetingBindContacts;
import com.obrorio.net.DownloadManager;
import com.obrorio.net.VResponse;

import java.util.List;

final class QueryBindByIdFunc implements Func1 {
    private String greetingId;

    QueryBindByIdFunc(GreetingBindRepository repository, String greetingId) {
        this.greetingId = greetingId;
    }

    @Override
    public Object call(Object o) {
        VResponse c = ((VResponse) o);
        // Starts out as a not-found response with resCode 100001, so a successful list with no
        // matching greetingId yields that code and no data.
        VResponse response = new VResponse();
        response.setResCode(100001);
        response.setResMessage("没有对应记录");
        if (c.isSuccess()) {
            for (GreetingBindContacts contacts : ((List<GreetingBindContacts>) c.getData())) {
                // Matches greetingId ignoring case. The first match sets resCode 0 and makes that
                // entry the data.
                if (!contacts.getGreetingId().equalsIgnoreCase(greetingId)) {
                    continue;
                }
                response.setMsg("成功");
                response.setData(contacts);
                response.setResCode(0);
                AppLogger.info("缓存命中");
                break;
            }
            return Observable.create(new ResponseEmitter(this, response));
        }

        // Reached only when the list response was not successful.
        return DownloadManager.getInstance().queryGreetingBindByGreetingId(greetingId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }
}
