/*
 * Keeps one in-memory list of greeting-to-contact bindings in front of the DownloadManager binding
 * calls. fetchContacts returns the cached list when present; otherwise it loads the list from the
 * server and stores it on success. The create, delete and update-contacts calls patch that list
 * through small helper actions after a successful response, while updateGreeting drops it and
 * reloads. Each network Observable subscribes on the io scheduler and delivers on the main thread.
 * The cache is shared with the package-private helpers and is not synchronized.
 */
package com.lornelia.data;

import android.content.Context;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import com.jaldedor.log.AppLogger;
import com.obrorio.account.UserInfoManager;
import com.obrorio.data.model.GreetingBindContacts;
import com.obrorio.data.model.GreetingItem;
import com.obrorio.net.DownloadManager;
import com.obrorio.net.VResponse;
import com.obrorio.ui.dialog.BaseDialogFragment;

import java.util.List;

/**
 * 应答语绑定联系人仓库，绑定联系人列表只在内存中缓存。
 */
public final class GreetingBindRepository {
    private static GreetingBindRepository instance;

    private GreetingBindRepository() {
    }

    public static GreetingBindRepository getInstance() {
        if (instance == null) {
            instance = new GreetingBindRepository();
        }
        return instance;
    }

    /**
     * Null means the list was never loaded or has been invalidated. It is package-private so the
     * helper actions can read and replace it directly.
     */
    List<GreetingBindContacts> cache;

    /**
     * 根据当前限制规则查询是否能绑定
     */
    public final Observable<Boolean> checkCanBind(Context context) {
        // Normal-biz users may not bind at all. The limit dialog is shown with false and no fetch
        // is made.
        if (UserInfoManager.getInstance().isNormalBiz()) {
            BaseDialogFragment.DialogHelper.showLimitDialog(context, false);
            AppLogger.info("普通用户无法指定联系人应答语");
            return Observable.just(false);
        }

        // Otherwise the list arrives from cache or network, and BindLimitCheckFunc applies the
        // count limit on the main thread.
        return fetchContacts().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new BindLimitCheckFunc(this, context));
    }

    /**
     * 获取绑定联系人列表，有缓存时直接返回缓存
     *
     * @return 绑定联系人列表
     */
    public final Observable<VResponse<List<GreetingBindContacts>>> fetchContacts() {
        // A cache hit bypasses both schedulers and emits synchronously on the subscribing thread.
        if (cache != null) {
            return Observable.create(new CachedGreetingCallback(this));
        }

        // GreetingBindResultHandler stores the list before the hop to the main thread, so the
        // cache is already set when subscribers receive the response.
        return DownloadManager.getInstance().queryGreetingBindContacts()
                .doOnNext(new GreetingBindResultHandler(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    /**
     * 添加新绑定关系
     */
    public final Observable<VResponse<String>> createBinding(String greetingId, String[] contactIds) {
        return DownloadManager.getInstance().createBindGreeting(greetingId, contactIds)
                .doOnNext(new CreateBindCacheAction(this, greetingId, contactIds))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    /**
     * 获取给定应答语绑定电话
     *
     * @return 绑定联系人详情
     */
    public final Observable<VResponse<GreetingBindContacts>> fetchBindingByGreetingId(String greetingId) {
        // Searches the cached or freshly loaded list for the greeting. If that load failed,
        // QueryBindByIdFunc asks the server for this one binding instead.
        return fetchContacts().flatMap(new QueryBindByIdFunc(this, greetingId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    /**
     * 删除绑定
     */
    public final Observable<VResponse<Void>> deleteBinding(String greetingId) {
        return DownloadManager.getInstance()
                .deleteGreetingBindById(greetingId).doOnNext(new DeleteBindCacheAction(this, greetingId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    public final Observable<VResponse<Void>> updateBindContacts(String id, String[] contacts) {
        return DownloadManager.getInstance().updateBindContacts(id, contacts)
                .doOnNext(new UpdateBindContactsAction(this, id, contacts))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    /**
     * 更新绑定的应答语，成功后清空缓存并重新拉取绑定联系人列表
     */
    public final Observable<VResponse<Void>> updateGreeting(String greetingId, GreetingItem response) {
        // NetworkErrorFunc turns a failed update into onError; otherwise it clears the cache and
        // reloads the list. SuccessResponseFunc then replaces the reload's result with an empty
        // resCode 0 response, whatever the reload returned.
        return DownloadManager.getInstance()
                .updateBindGreeting(greetingId, response.getGreetingId())
                .flatMap(new NetworkErrorFunc(this))
                .flatMap(new SuccessResponseFunc(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    /**
     * 清除本地缓存
     */
    public final void clearCache() {
        cache = null;
    }

    /**
     * Drops the whole cache, not a single entry, when any cached binding's greetingId matches the
     * argument ignoring case. If nothing matches, the cache stays as it is.
     */
    public final void invalidateCache(String toModifyGreetingId) {
        if (cache == null) {
            return;
        }

        for (GreetingBindContacts greeting : cache) {
            if (greeting.getGreetingId().equalsIgnoreCase(toModifyGreetingId)) {
                AppLogger.info("应答语绑定缓存数据需要更新");
                cache = null;
                return;
            }
        }

    }
}
