package com.obrorio.presenter;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.v4.app.b_2;

import com.j256.ormlite.dao.Dao;
import com.jaldedor.log.AppLogger;
import com.lornelia.data.CommonDatabaseHelper;
import com.lornelia.data.GreetingPage;
import com.obrorio.account.UserInfoManager;
import com.obrorio.listener.ContentCallback;
import com.obrorio.net.ApiUrls;

import java.sql.SQLException;
import java.util.List;

/**
 * 应答语页面（分类）加载：从服务端查询分类列表（/queryvoxtype），成功后存入GreetingPage表；
 * 查询失败时使用上次保存的分类，都没有时显示错误页。
 */
public final class GreetingPresenter {

    private ContentCallback callback;
    private LoadTask task;

    public GreetingPresenter(Activity activity, ContentCallback callback) {
        this.callback = callback;
    }

    /**
     * A load still running is cancelled first, so only the last one reaches the callback.
     */
    public void load() {
        if (task != null) {
            task.cancel(false);
        }
        callback.showLoading();
        task = new LoadTask(this);
        task.execute();
    }

    /**
     * Called when the views are gone; a running load then delivers nothing.
     */
    public void destroy() {
        if (task != null) {
            task.cancel(false);
            task = null;
        }
    }

    void onLoaded(LoadTask finished, List<GreetingPage> pages) {
        if (finished != task) {
            return;
        }
        task = null;
        callback.hideLoading();
        if (pages == null || pages.isEmpty()) {
            callback.showError();
        } else {
            callback.showItems(pages);
        }
    }

    /**
     * Server pages, or the stored ones when the request fails or returns none.
     */
    static List<GreetingPage> queryPages() {
        Dao<GreetingPage, Integer> dao = CommonDatabaseHelper.getInstance().getReplyCategoryDao();
        String response = b_2.request(ApiUrls.queryVoxTypeUrl, UserInfoManager.getInstance().getParams(), null);
        AppLogger.info("queryvoxtype " + response);
        List<GreetingPage> pages = GreetingPage.parsePages(response);
        try {
            if (pages != null && !pages.isEmpty()) {
                dao.deleteBuilder().delete();
                for (GreetingPage page : pages) {
                    dao.create(page);
                }
                return pages;
            }
            return dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
            return pages;
        }
    }

    static final class LoadTask extends AsyncTask<Void, Void, List<GreetingPage>> {
        private GreetingPresenter presenter;

        LoadTask(GreetingPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        protected List<GreetingPage> doInBackground(Void... params) {
            return queryPages();
        }

        @Override
        protected void onPostExecute(List<GreetingPage> pages) {
            presenter.onLoaded(this, pages);
        }
    }
}
