package com.obrorio.ui.callforward;

import android.os.Handler;
import android.os.Looper;

import com.obrorio.VvmManager;
import com.obrorio.data.callforward.Greeting;
import com.obrorio.ui.BaseActionBarActivity;

final class CheckGreetingTask implements Runnable {

    final GreetingPresenter presenter;
    final BaseActionBarActivity callback;
    private Greeting greeting;

    CheckGreetingTask(GreetingPresenter presenter, Greeting greeting, BaseActionBarActivity callback) {
        this.presenter = presenter;
        this.greeting = greeting;
        this.callback = callback;
    }

    /**
     * Runs on the presenter's queue thread, so selectGreeting stays off the main thread; the result
     * is posted to the main looper because handling it touches views.
     */
    @Override
    public void run() {
        VvmManager manage = VvmManager.getInstance();
        boolean success = manage.getCallForwardManager().selectGreeting(greeting);
        //更新界面
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new SetGreetingResultTask(this, success));
    }
}
