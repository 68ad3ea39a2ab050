/*
 * Finds the mark for a phone number and keeps the local mark store in step with the server. A
 * lookup goes through a 50-entry LRU cache, then the PrivateNumberMark table, then the
 * PublicNumberMark table. It returns nothing until the store is flagged initialized;
 * loadLocalMarks sets that flag and it is also kept in preferences. A second piece of state, which
 * mark categories are intercepted, lives in a SparseBooleanArray saved as a "type:state" string,
 * and setInterceptType guards changes with forwardStateChanging, which the response handlers
 * clear. Network calls share one Volley queue and are tagged, so a repeated call cancels the
 * pending one of the same kind.
 */
package com.lornelia.data;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.SparseBooleanArray;

import android.support.v4.app.b_2;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpStack;
import com.blueware.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.jaldedor.log.AppLogger;
import com.obrorio.VvmManager;
import com.obrorio.contact.loader.ContactsManager;
import com.obrorio.task.ThreadPools;
import com.obrorio.net.ApiRequest;
import com.obrorio.net.ApiUrls;
import com.obrorio.net.MarkResult;
import com.obrorio.net.ResultCallback;
import com.obrorio.net.ResultEntity;
import com.obrorio.util.AppHelper;
import com.obrorio.data.message.MessageManager;
import com.obrorio.data.model.MarkedNumber;
import com.obrorio.data.model.NumberMark;
import com.obrorio.data.model.PrivateNumberMark;
import com.obrorio.data.model.PublicNumberMark;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 管理号码标记
 */
public final class NumberMarkManager {

    private static NumberMarkManager instance;

    /**
     * Keyed by number and filled only on hits, so an unmarked number goes to the database on every
     * lookup.
     */
    android.support.v4.util.LruCache<String, MarkedNumber> markCache = new android.support.v4.util.LruCache<>(50);
    Object markLock = new Object();
    private final RequestQueue requestQueue;
    private ResultCallback<MarkResult> publicMarkListener = new PublicMarkHandler(this);
    private ResultCallback<MarkResult> privateMarkListener = new PrivateMarkHandler(this);
    /**
     * Read from preferences at construction, so once an import has finished, later launches can
     * look up marks at once.
     */
    private boolean markInitialized;
    /**
     * Maps category id to its intercept flag; ids missing from the map read as false.
     */
    SparseBooleanArray interceptTypeStates = new SparseBooleanArray();
    /**
     * True while a setInterceptType request is pending; the handlers reset it through
     * setForwardStateChanging.
     */
    boolean forwardStateChanging;

    private NumberMarkManager(Context context) {
        requestQueue = b_2.a(context, (HttpStack) null);
        markInitialized = AppHelper.getBoolean("number_mark_init", false);
        loadTypeStates();
    }

    private void loadTypeStates() {
        // Stored as, for example, "10:true,11:false"; each pair is split on ':' into an Integer
        // key and a Boolean.
        String type = AppHelper.getString("transfer_type_state", "");
        AppLogger.info("stateString " + type);

        if (!TextUtils.isEmpty(type)) {
            String[] tmp = type.split(",");
            for (String s : tmp) {
                String[] ss = s.split(":");
                this.interceptTypeStates.put(Integer.valueOf(ss[0]), Boolean.valueOf(ss[1]));
            }
        } else {
            // With nothing stored, categories 10 to 14 start disabled; these defaults stay in
            // memory until saveInterceptTypeStates writes them.
            interceptTypeStates.put(10, false);
            interceptTypeStates.put(11, false);
            interceptTypeStates.put(12, false);
            interceptTypeStates.put(13, false);
            interceptTypeStates.put(14, false);
        }

        AppLogger.info("getInterceptType " + getInterceptTypes());
    }

    /**
     * 保存拦截类型状态，格式为 type:state,type:state
     */
    final void saveInterceptTypeStates() {
        StringBuilder sb = new StringBuilder();
        // Keys come out in ascending order, and the trailing comma is cut off before saving, so
        // {10:true, 11:false} is written as "10:true,11:false".
        for (int i = 0; i < this.interceptTypeStates.size(); i++) {
            sb.append(this.interceptTypeStates.keyAt(i));
            sb.append(":");
            sb.append(this.interceptTypeStates.valueAt(i));
            sb.append(",");
        }
        String state = sb.toString();
        AppLogger.info("s " + state);
        AppHelper.putString("transfer_type_state", state.substring(0, state.length() - 1));
    }

    public static void init(Context context) {
        instance = new NumberMarkManager(context);
    }

    public static NumberMarkManager getInstance() {
        return instance;
    }

    /**
     * 查找一个号码的标记
     *
     * @param number 要查找的号码
     * @return 标记
     */
    public final MarkedNumber findMarkByNumber(String number) {
        // No lookup is attempted before the import has finished or for an empty number.
        if (!markInitialized || TextUtils.isEmpty(number)) {
            return null;
        }

        MarkedNumber mark = markCache.get(number);
        if (mark == null) {
            try {
                // The PrivateNumberMark table is checked first, so a private mark wins over a
                // public one; only the first matching row is used.
                List<PrivateNumberMark> result = NumberMarkDatabase.getInstance().getPublicMarkDao().queryBuilder()
                        .where().eq("number", number).query();
                if (!result.isEmpty()) {
                    mark = result.get(0);
                } else {
                    List<PublicNumberMark> result2 = NumberMarkDatabase.getInstance().getNumberDao()
                            .queryBuilder().where().eq("number", number).query();
                    if (!result2.isEmpty()) {
                        mark = result2.get(0);
                    }
                }
            } catch (SQLException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
                b_2.t("Exception!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            }

            // Misses are not cached.
            if (mark != null) {
                markCache.put(number, mark);
            }
        }

        return mark;
    }

    public final void queryMarkAsync(String number, MarkCallback callback) {
        // Without an initialized store the callback runs at once, on the calling thread, with
        // null.
        if (!markInitialized) {
            callback.onResult(null);
        } else {
            QueryMarkTask task = new QueryMarkTask(this, number, callback);
            if (!(task instanceof AsyncTask)) {
                task.execute(new Void[0]);
            } else {
                AsyncTaskInstrumentation.execute((AsyncTask) task, new Void[0]);
            }
        }
    }

    public final boolean hasCachedMark(String number) {
        // Looks only at the cache, never at the database.
        return markCache.get(number) != null;
    }

    public final void loadPublicMarksAsync(final MarkListCallback callback) {
        LoadPublicMarksTask task = new LoadPublicMarksTask(this, callback);

        if (!(task instanceof AsyncTask)) {
            task.execute(new Void[0]);
        } else {
            AsyncTaskInstrumentation.execute((AsyncTask) task, new Void[0]);
        }
    }

    /**
     * 从数据库中查询所有的号码标记
     */
    public static List<PrivateNumberMark> getAllPublicMarks() {
        List<PrivateNumberMark> marks;
        try {
            // Returns every PrivateNumberMark row; a database error yields an empty list that
            // cannot be modified.
            marks = NumberMarkDatabase.getInstance().getPublicMarkDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
            marks = Collections.emptyList();
        }
        return marks;
    }

    public final void uploadNumbers(String list, int type, Response.Listener<ResultEntity> listener) {
        ApiRequest request = new ApiRequest<>(1, ApiUrls.handleYTypeUrl, new ChainedResponseListener(this, listener));

        StringBuilder sb = new StringBuilder();
        // The caller's list text is inserted as-is inside a nums element carrying the type, so
        // type 10 gives <vvm><nums ytype="10">…</nums></vvm>.
        sb.append("<vvm><nums ytype=\"").append(type).append("\">")
                .append(list).append("</nums></vvm>");
        request.setPostBody(sb.toString());
        request.setListener(new MarkNumberHandler(this, list, type));
        requestQueue.add(request);
    }

    public final void syncForwardState() {
        String requestTag = buildRequestTag("syncMarkForwardState");
        // Cancelling by tag first leaves at most one state sync pending.
        requestQueue.cancelAll(requestTag);

        SparseStateListener listener = new SparseStateListener(this);

        ApiRequest request = new ApiRequest<>(ApiUrls.queryTransStatUrl, listener);
        request.setParser(new InterceptStateParser());
        request.setErrorListener(new ForwardStateErrorHandler(this));
        request.setTag(requestTag);
        requestQueue.add(request);
    }

    public final boolean isInterceptType(int type) {
        // A type that was never stored reads as false.
        return interceptTypeStates.get(type);
    }

    public final void setInterceptType(int type, boolean enabled) {
        // A second toggle made while one is pending is dropped, not queued.
        if (forwardStateChanging) {
            AppLogger.info("isChangingMarkForwardState " + forwardStateChanging + " return");
            return;
        }

        forwardStateChanging = true;
        // The tag is per type, so only a pending request for the same category is cancelled.
        String requestTag = buildRequestTag("" + type);
        requestQueue.cancelAll(requestTag);

        MarkResponseListener listener = new MarkResponseListener(this, type, enabled);

        ApiRequest request = new ApiRequest<>(ApiUrls.setTransStatUrl, listener)
                .addHeader("ytype", "" + type)
                .addHeader("state", enabled ? "1" : "0");
        request.setTag(requestTag);
        requestQueue.add(request);
    }

    public final boolean isChangingForwardState() {
        return forwardStateChanging;
    }

    /**
     * This and setForwardStateChanging let the response handlers in this package save the states
     * and clear the pending flag.
     */
    static void onForwardStatesChanged(NumberMarkManager manager) {
        manager.saveInterceptTypeStates();
    }

    static void setForwardStateChanging(NumberMarkManager manager, boolean changing) {
        manager.forwardStateChanging = changing;
    }

    public final void updatePrivateMarks() {
        String requestTag = buildRequestTag("updatePrivateMark");
        requestQueue.cancelAll(requestTag);

        RefreshListener listener = new RefreshListener(this);

        ApiRequest request = new ApiRequest<>(ApiUrls.updatePriLibsUrl, listener);
        request.setParser(MarkResult.createParserAlt());
        request.setListener(privateMarkListener);

        request.setTag(requestTag);
        requestQueue.add(request);
    }

    public final void updatePublicMarks() {
        String requestTag = buildRequestTag("updatePublicMark");
        requestQueue.cancelAll(requestTag);

        LastUpdateListener listener = new LastUpdateListener(this);

        // Milliseconds of the last public update, sent as the "last" header; a fixed default is
        // used until an update time has been saved.
        long lastUpdateTime = AppHelper.getLong("public_mark_last_update", 1459496527425L);
        AppLogger.info("lastUpdateTime " + lastUpdateTime + " " + new Date(lastUpdateTime));

        ApiRequest request = new ApiRequest<>(ApiUrls.updatePubLibsUrl, listener)
                .addHeader("last", "" + lastUpdateTime);
        request.setParser(MarkResult.createParser());
        request.setListener(publicMarkListener);
        request.setTag(requestTag);
        requestQueue.add(request);
    }

    private static String buildRequestTag(String op) {
        // For example, "syncMarkForwardState" becomes "numberMark>type=syncMarkForwardState";
        // setInterceptType passes the type id as text.
        return "numberMark>type=" + op;
    }

    /**
     * Returns the ids of enabled categories as strings, in ascending key order.
     */
    public final List<String> getInterceptTypes() {
        List<String> result = new ArrayList<>();

        for (int i = 0; i < this.interceptTypeStates.size(); i++) {
            if (this.interceptTypeStates.valueAt(i)) {
                result.add("" + this.interceptTypeStates.keyAt(i));
            }
        }

        return result;
    }

    public final boolean hasInterceptType() {
        boolean hasInterceptType = false;
        for (int i = 0; i < this.interceptTypeStates.size(); i++) {
            if (this.interceptTypeStates.valueAt(i)) {
                hasInterceptType = true;
                break;
            }
        }
        return hasInterceptType;
    }

    final void refreshItemType(String number, int type) throws SQLException {
        MarkedNumber cache = markCache.get(number);
        // Only a cached entry whose category differs is changed; it gets the category row with
        // that type id, or null if no such row exists.
        if (cache != null && cache.getMark().getTypeId() != type) {
            cache.setMark(NumberMarkDatabase.getInstance().getTypeDao().queryBuilder().where().eq("type", type).queryForFirst());
        }
    }

    public static void applyMarkState(String number) {
        // Numbers in the contacts cache are reset to category 0; other numbers get their found
        // category, and numbers without a mark are left as they are.
        if (ContactsManager.getInstance().getCachedPhoneNumbers().contains(number)) {
            VvmManager.getInstance().getMessageHandler().updateMessageState(number, 0, false);
        } else {
            MarkedNumber mark = instance.findMarkByNumber(number);
            if (mark != null && mark.getMark() != null) {
                VvmManager.getInstance().getMessageHandler().updateMessageState(number, mark.getMark().getTypeId(), false);
            }
        }
    }

    public final void refreshMarks() {
        ThreadPools.execute(new ClearMarksRunnable(this));
    }

    public static void applyTypeMark(String number, int typeId) {
        // For a contact, the state is only updated when the type is 0, so a contact never gets a
        // spam category here.
        if (!ContactsManager.getInstance().getCachedPhoneNumbers().contains(number) || typeId == 0) {
            VvmManager.getInstance().getMessageHandler().updateMessageState(number, typeId, true);
        }
    }

    /**
     * 标记号码库已初始化，并更新会话号码的标记类型
     */
    public final void loadLocalMarks() throws SQLException {
        // The flag is set before the loop so that findMarkByNumber below does not return early.
        markInitialized = true;
        AppHelper.putBoolean("number_mark_init", true);
        MessageManager messageManager = VvmManager.getInstance().getMessageHandler();
        List<String> numbers = messageManager.getDbProvider().getAllNumbers();
        boolean canceled = false;
        // Each conversation number with a mark gets its message state updated and its cached entry
        // aligned; the flag records whether any number matched, so the change is announced only
        // once, after the loop.
        for(String number : numbers) {
            MarkedNumber mark = findMarkByNumber(number);
            if (mark != null) {
                messageManager.updateMessageState(number, mark.getMark().getTypeId(), false);
                refreshItemType(mark.getNumber(), mark.getMark().getTypeId());
                canceled = true;
            }
        }

        if (canceled) {
            messageManager.notifyMessageChange();
        }
    }

    public interface MarkListCallback {
        void onResult(List<PrivateNumberMark> privateNumberMarks);
    }

    public interface MarkCallback {
        void onResult(MarkedNumber mark);
    }
}
