package com.obrorio.h5;

import android.content.Context;
import android.os.AsyncTask;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.VvmManager;
import com.obrorio.data.callforward.CallForward;
import com.obrorio.data.callforward.Greeting;
import com.obrorio.ui.ChangeGreetingActivity;

/**
 * Makes the greeting chosen on the H5 page (setvox) the current greeting on the server. On
 * success the call-forward change event reaches H5Fragment.onCallforwardChanged, which marks it
 * on the page and, because greetingPending is set, shows the success toast.
 */
final class SetVoxTask extends AsyncTask<Void, Void, Boolean> {

    private final H5Fragment fragment;
    private final String voxId;
    private final Context context;

    SetVoxTask(H5Fragment fragment, String voxId) {
        this.fragment = fragment;
        this.voxId = voxId;
        this.context = fragment.getActivity().getApplicationContext();
    }

    @Override
    protected void onPreExecute() {
        // Set before the request: the change event is posted while the task is still running.
        fragment.greetingPending = true;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        CallForward callForward = VvmManager.getInstance().getCallForwardManager();
        Greeting greeting = ChangeGreetingActivity.findGreeting(callForward, voxId);
        // A greeting of the H5 library that the list does not hold yet: a system greeting.
        if (greeting == null) {
            greeting = new Greeting(context, "", voxId, "");
        }
        boolean result = callForward.selectGreeting(greeting);
        AppLogger.info("setVox " + voxId + " result " + result);
        return result;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (!success) {
            fragment.greetingPending = false;
            fragment.showToast(R.string.toast_set_greeting_failure);
        }
    }
}
