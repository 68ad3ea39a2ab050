/*
 * Shows the message given to MyApplication.showToast as a long toast with the message bar
 * background, through the static appContext set in onCreate.
 */
package com.obrorio;

import android.widget.Toast;

final class ToastTask implements Runnable {

    private String message;

    ToastTask(String msg) {
        this.message = msg;
    }

    @Override
    public final void run() {
        Toast toast = Toast.makeText(MyApplication.appContext, message, Toast.LENGTH_LONG);

        toast.getView().setBackgroundResource(R.drawable.mb__messagebar_background);

        toast.show();
    }


}
