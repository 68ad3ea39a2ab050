package com.obrorio.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jaldedor.log.AppLogger;
import com.obrorio.data.model.AutoResponse;
import com.obrorio.data.model.AutoResponseList;
import com.obrorio.data.model.GreetingBindContacts;
import com.obrorio.data.model.GreetingItem;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * The app's network entry: the JSON API (calls go to the Retrofit service of ApiClient) and the
 * greeting file downloads. A download is resumable (DownloadThread keeps the partial data in
 * "&lt;dir&gt;/&lt;url hash&gt;.temp" and asks for the rest with a Range header) and is kept as a
 * task per URL, so a screen can find a running download again and attach its own callback.
 */
public final class DownloadManager implements API {

    private static DownloadManager instance;

    private final Map<String, DownloadTask> tasks = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private DownloadManager() {
    }

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public static API getService() {
        return ApiClient.getService();
    }

    /**
     * The task of url, running or done, or null when none was started.
     */
    public DownloadTask getTask(String url) {
        synchronized (tasks) {
            return tasks.get(url);
        }
    }

    public DownloadTask findTask(String url) {
        return getTask(url);
    }

    public DownloadTask download(String url, String path, DownloadCallback callback) {
        return download(url, new File(path), callback, false);
    }

    public DownloadTask download(String url, String path, DownloadCallback callback, boolean autoDownload) {
        return download(url, new File(path), callback, autoDownload);
    }

    /**
     * Starts downloading url into file. While a download of the same url is running, no second one
     * is started: the running task gets this callback instead.
     */
    public DownloadTask download(String url, File file, DownloadCallback callback, boolean autoDownload) {
        DownloadTask task;
        synchronized (tasks) {
            task = tasks.get(url);
            if (task != null && !task.isDone()) {
                AppLogger.info("already downloading " + url);
                task.setCallback(callback);
                return task;
            }
            task = new DownloadTask(url, file, autoDownload);
            task.setCallback(callback);
            tasks.put(url, task);
        }
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        AppLogger.verbose("download " + url + " to " + file.getAbsolutePath());
        new DownloadThread(file, url, new TaskHandler(task)).start();
        return task;
    }

    /**
     * Receives the messages of DownloadThread on the main thread and passes them to the task's
     * callback.
     */
    private final class TaskHandler extends Handler {
        private final DownloadTask task;

        TaskHandler(DownloadTask task) {
            super(mainHandler.getLooper());
            this.task = task;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 开始下载，obj 为文件总大小
                case 1193046:
                    task.totalSize = (Long) msg.obj;
                    task.onFileSize();
                    task.onProgress();
                    break;
                // 下载进度，obj 为当前已下载大小
                case 1193047:
                    task.downloadedSize = (Long) msg.obj;
                    task.onProgress();
                    break;
                // 下载结束，obj 为结果码，0 为成功
                case 1193048:
                    task.finish((Integer) msg.obj == 0);
                    break;
                default:
                    break;
            }
        }
    }

    public static final class DownloadTask {
        private final String url;
        private final File file;
        private final boolean autoDownload;
        private DownloadCallback callback;
        volatile long totalSize;
        volatile long downloadedSize;
        private volatile boolean done;
        private volatile boolean success;

        DownloadTask(String url, File file, boolean autoDownload) {
            this.url = url;
            this.file = file;
            this.autoDownload = autoDownload;
        }

        public String getUrl() {
            return url;
        }

        public String getPath() {
            return file.getAbsolutePath();
        }

        public long getTotalSize() {
            return totalSize;
        }

        public long getDownloadedSize() {
            return downloadedSize;
        }

        /** True once the download ended, with or without success. */
        public boolean isDone() {
            return done;
        }

        public boolean isFinished() {
            return done;
        }

        public boolean isSuccess() {
            return success;
        }

        /** True when the user's tap started it, so the file is played when it arrives. */
        public boolean isAutoDownload() {
            return autoDownload;
        }

        /** Replaces the callback; null detaches the screen that started it. */
        public synchronized void setCallback(DownloadCallback callback) {
            this.callback = callback;
        }

        private synchronized DownloadCallback callback() {
            return callback;
        }

        void onFileSize() {
            DownloadCallback cb = callback();
            if (cb != null) {
                cb.onFileSize(url, totalSize);
                cb.onContentLength(url, totalSize);
                cb.onStart(url, totalSize);
                cb.onDownloadProgress(url, totalSize);
            }
        }

        void onProgress() {
            DownloadCallback cb = callback();
            if (cb != null) {
                cb.onProgress(url, downloadedSize);
                cb.onProgress(this);
                cb.onStart(this);
                cb.onDownloadStart(this);
            }
        }

        void finish(boolean ok) {
            this.success = ok;
            this.done = true;
            AppLogger.verbose("download " + url + " finished, success " + ok);
            DownloadCallback cb = callback();
            if (cb == null) {
                return;
            }
            if (ok) {
                cb.onFinish(this);
                cb.onComplete(this);
                cb.onDownloadFinish(this);
                cb.onDownloadComplete(url, getPath());
            } else {
                cb.onError(url, "下载失败，请稍后重试");
            }
            cb.onFinished(url, ok);
        }
    }

    /**
     * Download events. The screens of the app implement them under different names; each group
     * below is one event, and every name of a group is called for it:
     * <ul>
     * <li>size known: onFileSize, onContentLength, onStart(String,long), onDownloadProgress;</li>
     * <li>progress: onProgress(String,long) with the bytes so far, onProgress(DownloadTask),
     * onStart(DownloadTask), onDownloadStart;</li>
     * <li>done: onFinish, onComplete, onDownloadFinish, onDownloadComplete (url, saved path);</li>
     * <li>failed: onError (url, message);</li>
     * <li>ended either way: onFinished (url, success).</li>
     * </ul>
     */
    public interface DownloadCallback {
        default void onFileSize(String url, long totalSize) {
        }

        default void onContentLength(String url, long totalSize) {
        }

        default void onStart(String url, long totalSize) {
        }

        default void onDownloadProgress(String url, long totalSize) {
        }

        default void onProgress(String url, long downloadedSize) {
        }

        default void onProgress(DownloadTask task) {
        }

        default void onStart(DownloadTask task) {
        }

        default void onDownloadStart(DownloadTask task) {
        }

        default void onFinish(DownloadTask task) {
        }

        default void onComplete(DownloadTask task) {
        }

        default void onDownloadFinish(DownloadTask task) {
        }

        default void onDownloadComplete(String url, String path) {
        }

        default void onError(String url, String message) {
        }

        default void onFinished(String url, boolean success) {
        }
    }

    // ---- JSON API, served by the Retrofit client ----

    @Override
    public Observable<VResponse<List<GreetingItem>>> queryGreetingByType(int type, int pageIndex, int pageCount) {
        return getService().queryGreetingByType(type, pageIndex, pageCount);
    }

    @Override
    public Observable<VResponse<String>> createBindGreeting(String greetingId, String[] contact) {
        return getService().createBindGreeting(greetingId, contact);
    }

    @Override
    public Observable<VResponse<Void>> updateBindGreeting(String id, String greetingId) {
        return getService().updateBindGreeting(id, greetingId);
    }

    @Override
    public Observable<VResponse<Void>> updateBindContacts(String id, String[] contact) {
        return getService().updateBindContacts(id, contact);
    }

    @Override
    public Observable<VResponse<List<GreetingBindContacts>>> queryGreetingBindContacts() {
        return getService().queryGreetingBindContacts();
    }

    @Override
    public Observable<VResponse<GreetingBindContacts>> queryGreetingBindByGreetingId(String greetingId) {
        return getService().queryGreetingBindByGreetingId(greetingId);
    }

    @Override
    public Observable<VResponse<Void>> deleteGreetingBindById(String id) {
        return getService().deleteGreetingBindById(id);
    }

    @Override
    public Observable<VResponse<Integer>> setAutoResponseState(int status) {
        return getService().setAutoResponseState(status);
    }

    @Override
    public Observable<VResponse<Integer>> setAutoResponseContent(int sendStrategy, String message, boolean interceptFilter) {
        return getService().setAutoResponseContent(sendStrategy, message, interceptFilter);
    }

    @Override
    public Observable<VResponse<List<AutoResponseList>>> queryAutoResponseList(int pageCount, int pageSize) {
        return getService().queryAutoResponseList(pageCount, pageSize);
    }

    @Override
    public Observable<VResponse<AutoResponse>> queryAutoResponseState() {
        return getService().queryAutoResponseState();
    }

    @Override
    public Observable<VResponse<Integer>> queryIntelligentResponseState() {
        return getService().queryIntelligentResponseState();
    }

    @Override
    public Observable<VResponse<Integer>> setIntelligentResponseState(int state) {
        return getService().setIntelligentResponseState(state);
    }
}
