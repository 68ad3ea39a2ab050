package com.obrorio.contextual;

import android.content.Context;
import android.support.v4.app.b_2;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaldedor.log.AppLogger;
import com.lornelia.data.ContactUploadCache;
import com.obrorio.contact.loader.ContactsManager;
import com.obrorio.data.message.SimpleContact;
import com.obrorio.net.ApiRequest;
import com.obrorio.net.ApiUrls;
import com.obrorio.net.ResultCallback;
import com.obrorio.net.ResultEntity;
import com.obrorio.task.ThreadPools;
import com.obrorio.util.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通讯录匹配：把本机通讯录的变化上传到服务器（/uploadcontact）。
 * The contacts already uploaded are kept in ContactUploadCache (number -> name); only numbers that
 * are new or renamed and numbers that left the address book are sent. A failed upload sets the
 * per-account flag "is_upload_contacts_failed", which makes MainActivity try again.
 */
public final class ContactUploader {

    private static ContactUploader instance;

    private Context context;
    private RequestQueue requestQueue;
    /**
     * True from startUpload until the server answered, so overlapping calls start one upload.
     */
    private boolean uploading;

    private ContactUploader(Context context) {
        this.context = context.getApplicationContext();
        requestQueue = b_2.a(this.context, (com.android.volley.toolbox.HttpStack) null);
    }

    public static synchronized ContactUploader getInstance(Context context) {
        if (instance == null) {
            instance = new ContactUploader(context);
        }
        return instance;
    }

    /**
     * 上传通讯录的变化（在后台线程读取通讯录）
     */
    public final synchronized void startUpload() {
        if (uploading) {
            AppLogger.info("contact upload running, return");
            return;
        }
        uploading = true;
        ThreadPools.execute(new Runnable() {
            @Override
            public void run() {
                upload();
            }
        });
    }

    /**
     * Uploads again for an account that matches its address book or whose last upload failed.
     */
    public final void refresh() {
        if (AppHelper.getBooleanForAccount("matching_address_to_send", false)
                || AppHelper.getBooleanForAccount("is_upload_contacts_failed", false)) {
            startUpload();
        }
    }

    final synchronized void finish(boolean success) {
        uploading = false;
        AppHelper.putBooleanForAccount("is_upload_contacts_failed", !success);
    }

    private void upload() {
        try {
            ContactUploadCache cache = ContactUploadCache.getInstance(context);
            Map<String, String> uploaded = cache.queryAll();

            // number -> name of the address book; the first name of a number wins.
            Map<String, String> current = new HashMap<>();
            for (SimpleContact contact : ContactsManager.getInstance().getAllContacts()) {
                if (!TextUtils.isEmpty(contact.phoneNumber) && !current.containsKey(contact.phoneNumber)) {
                    current.put(contact.phoneNumber, contact.name == null ? "" : contact.name);
                }
            }

            List<Map<String, String>> added = new ArrayList<>();
            for (Map.Entry<String, String> entry : current.entrySet()) {
                if (!entry.getValue().equals(uploaded.get(entry.getKey()))) {
                    added.add(toRow(entry.getKey(), entry.getValue()));
                }
            }
            List<Map<String, String>> removed = new ArrayList<>();
            for (Map.Entry<String, String> entry : uploaded.entrySet()) {
                if (!current.containsKey(entry.getKey())) {
                    removed.add(toRow(entry.getKey(), entry.getValue()));
                }
            }

            AppLogger.info("upload contacts added " + added.size() + " removed " + removed.size());
            if (added.isEmpty() && removed.isEmpty()) {
                finish(true);
                return;
            }

            ApiRequest request = new ApiRequest<>(Request.Method.POST, ApiUrls.uploadContactUrl, new UploadResponseListener());
            request.setPostBody(buildBody(added, removed));
            request.setListener(new UploadResultCallback(cache, added, removed));
            request.setErrorListener(new UploadErrorListener());
            requestQueue.add(request);
        } catch (Exception e) {
            e.printStackTrace();
            finish(false);
        }
    }

    private static Map<String, String> toRow(String number, String name) {
        Map<String, String> row = new HashMap<>(2);
        row.put("num", number);
        row.put("name", name);
        return row;
    }

    /**
     * &lt;vvm&gt;&lt;contacts&gt;&lt;add&gt;&lt;contact&gt;&lt;num/&gt;&lt;name/&gt;&lt;/contact&gt;...&lt;/add&gt;&lt;del&gt;&lt;num/&gt;...&lt;/del&gt;&lt;/contacts&gt;&lt;/vvm&gt;
     */
    private static String buildBody(List<Map<String, String>> added, List<Map<String, String>> removed) {
        StringBuilder sb = new StringBuilder();
        sb.append("<vvm><contacts><add>");
        for (Map<String, String> row : added) {
            sb.append("<contact><num>").append(TextUtils.htmlEncode(row.get("num")))
                    .append("</num><name>").append(TextUtils.htmlEncode(row.get("name")))
                    .append("</name></contact>");
        }
        sb.append("</add><del>");
        for (Map<String, String> row : removed) {
            sb.append("<num>").append(TextUtils.htmlEncode(row.get("num"))).append("</num>");
        }
        sb.append("</del></contacts></vvm>");
        return sb.toString();
    }

    /**
     * Runs on the request thread: on success the local copy takes the uploaded changes.
     */
    private final class UploadResultCallback implements ResultCallback {
        private ContactUploadCache cache;
        private List<Map<String, String>> added;
        private List<Map<String, String>> removed;

        UploadResultCallback(ContactUploadCache cache, List<Map<String, String>> added, List<Map<String, String>> removed) {
            this.cache = cache;
            this.added = added;
            this.removed = removed;
        }

        @Override
        public void onResult(ResultEntity entity) throws Exception {
            AppLogger.info("upload contacts result " + entity);
            if (entity.isSuccess()) {
                for (Map<String, String> row : added) {
                    cache.upsert(row);
                }
                for (Map<String, String> row : removed) {
                    cache.delete(row);
                }
            }
        }
    }

    private final class UploadResponseListener implements Response.Listener {
        @Override
        public void onResponse(Object response) {
            finish(((ResultEntity) response).isSuccess());
        }
    }

    private final class UploadErrorListener implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            AppLogger.error("upload contacts failed " + error);
            finish(false);
        }
    }
}
