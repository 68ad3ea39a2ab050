package com.obrorio.search.contact;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.obrorio.contact.loader.ContactsManager;
import com.obrorio.data.message.SimpleContact;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 联系人查找：按姓名或号码匹配通讯录联系人，在后台线程查找，结果回到主线程
 */
public final class ContactSearcher {

    private static ContactSearcher instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private ContactSearcher() {
    }

    public static synchronized ContactSearcher getInstance() {
        if (instance == null) {
            instance = new ContactSearcher();
        }
        return instance;
    }

    /**
     * Contacts whose name equals the query come first, then those whose name or number contains
     * it. An empty query gives an empty list.
     */
    public void search(final String query, final SearchCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final List<SimpleContact> result = find(query);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSearchFinished(query, result);
                    }
                });
            }
        });
    }

    static List<SimpleContact> find(String query) {
        List<SimpleContact> exact = new ArrayList<>();
        List<SimpleContact> partial = new ArrayList<>();
        if (TextUtils.isEmpty(query) || query.trim().length() == 0) {
            return exact;
        }
        String key = query.trim();
        for (SimpleContact contact : ContactsManager.getInstance().getAllContacts()) {
            if (key.equals(contact.name) || key.equals(contact.phoneNumber)) {
                exact.add(contact);
            } else if ((contact.name != null && contact.name.contains(key))
                    || (contact.phoneNumber != null && contact.phoneNumber.contains(key))) {
                partial.add(contact);
            }
        }
        exact.addAll(partial);
        return exact;
    }

    public interface SearchCallback {
        void onSearchFinished(String query, List<SimpleContact> contacts);
    }
}
