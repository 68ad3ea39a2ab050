/*
 * Applies call-forwarding changes by dialing instead of by a server request. Each public setter
 * picks a fixed two-digit code and an on or off direction, builds a star/hash dial string and
 * fires an ACTION_CALL intent with it. registerVoicemail dials a separate string built from the
 * current user's uid.
 */
package com.obrorio.data.callforward;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obrorio.account.UserInfoManager;

public final class CallForwardDialer {

    private String lastCode;

    public final void setUnreachable(Context c, boolean enable) {
        if (enable) {
            activate(c, "62");
        } else {
            deactivate(c, "62");
        }
    }

    public final void setNoAnswer(Context c, boolean enable) {
        if (enable) {
            activate(c, "61");
        } else {
            deactivate(c, "61");
        }
    }

    public final void setBusy(Context c, boolean enable) {
        if (enable) {
            activate(c, "67");
        } else {
            deactivate(c, "67");
        }
    }

    private void deactivate(Context c, String code) {
        // %23 is the percent-encoded '#', so Uri.parse keeps it as part of the tel: number instead
        // of reading it as a fragment; the code "62" becomes "##62%23".
        lastCode = "%23%23" + code + "%23";
        dial(c, lastCode);
    }

    private void activate(Context c, String code) {
        // Only "61", the code setNoAnswer passes, gets the extra trailing fields; the other codes
        // end right after 12599.
        if (code.equals("61")) {
            lastCode = "**" + code + "*12599*10*20%23";
        } else {
            lastCode = "**" + code + "*12599%23";
        }
        dial(c, lastCode);
    }

    private static void dial(Context c, String number) {
        // ACTION_CALL needs the call permission, and NEW_TASK lets a non-activity context start
        // it; any failure is only printed, so callers get no signal that nothing was dialed.
        try {
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("tel:" + number));
            c.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void registerVoicemail(Context context) {
        String str = "**61*" + UserInfoManager.getInstance().getUid() + "**30%23";
        dial(context, str);
    }
}
