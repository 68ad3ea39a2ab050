/*
 * Final flatMap step of updateGreeting. It ignores its input and emits a new VResponse with
 * resCode 0 and no data.
 */
package com.lornelia.data;

import rx.Observable;
import rx.functions.Func1;

import com.obrorio.net.VResponse;

final class SuccessResponseFunc implements Func1 {
    SuccessResponseFunc(GreetingBindRepository repository) {
    }

    @Override
    public Object call(Object o) {
        VResponse response = new VResponse();
        response.setResCode(0);
        return Observable.just(response);
    }
}
