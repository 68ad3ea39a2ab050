/*
 * Sends emails in the background. Tasks go into one shared blocking queue that two worker threads
 * drain. For each task, a worker makes sure an attachment archive exists, uploads the task with
 * MailSender, parses the XML reply and reports the outcome through the task's callback. The
 * process-wide instance comes from getInstance, and startSendService passes an email to
 * SendEmailService as an Intent extra. A reply can also record that the daily sending limit was
 * reached, which EmailAssistant.isOverDailyLimit reads back.
 */
package com.obrorio.ui.assiststant;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Xml;

import com.jaldedor.log.AppLogger;
import com.obrorio.MyApplication;
import android.support.v4.app.b_2;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.xmlpull.v1.XmlPullParser;

public final class EmailSendQueue {
    /**
     * Created lazily, and the context from the first getInstance call is the one kept.
     */
    private static EmailSendQueue instance;
    private Context context;
    /**
     * Volatile so that a change made on another thread is seen by the workers, which check it
     * before every poll.
     */
    private volatile boolean stopped = false;
    private ArrayList<EmailSendQueue.SendWorker> workers;
    private BlockingQueue<EmailTask> taskQueue;
    /**
     * A single MailSender is shared by both workers.
     */
    private MailSender uploader = new MailSender();

    private EmailSendQueue(Context context) {
        this.context = context;
        this.taskQueue = new LinkedBlockingQueue<>();
        this.workers = new ArrayList<>();

        // Two workers share the same queue, so up to two tasks run at once and may finish in a
        // different order than they were queued.
        for (int i = 0; i < 2; ++i) {
            EmailSendQueue.SendWorker worker = this.new SendWorker(this.taskQueue);
            worker.start();
            worker.setName("" + i);
            AppLogger.info("workerThread %d is start!", new Object[]{i});
            this.workers.add(worker);
        }

    }

    public static EmailSendQueue getInstance(Context context) {
        if (instance == null) {
            instance = new EmailSendQueue(context);
        }

        return instance;
    }

    /**
     * The email travels as an Intent extra under com.obrorio.extra.email, and the service is
     * started with the instance's stored context.
     */
    public final void startSendService(Email email) {
        Intent service = new Intent(this.context, SendEmailService.class);
        service.putExtra("com.obrorio.extra.email", email);
        this.context.startService(service);
    }

    public final void enqueue(EmailTask task) {
        AppLogger.info("Send#Add an email to the queue! ");
        // The queue has no set capacity, so the caller does not block, and a waiting worker picks
        // the task up.
        this.taskQueue.add(task);
    }

    /**
     * Worker thread that loops until the owner's stopped flag is set or the thread is interrupted
     * while waiting on the queue.
     */
    final class SendWorker extends Thread {
        private BlockingQueue<EmailTask> taskQueue;
        private EmailSendQueue owner;

        public SendWorker(BlockingQueue<EmailTask> taskQueue) {
            this.owner = com.obrorio.ui.assiststant.EmailSendQueue.this;
            this.taskQueue = taskQueue;
        }

        @Override
        public final void run() {
            // The name is read once at the start and used in every log line of this run.
            String threadName = this.getName();
            super.run();

            try {
                while (!this.owner.stopped) {
                    String errMsg;
                    AppLogger.info("Thread %s #start poll ....", new Object[]{threadName});
                    // Waits up to 120 seconds; a null result only means no task arrived, and the
                    // loop checks the stop flag again.
                    EmailTask task = this.taskQueue.poll(120L, TimeUnit.SECONDS);
                    if (task == null) {
                        AppLogger.info("Thread %s #the request is null# so continue...", threadName);
                    } else if (!compressArchive(task)) {
                        AppLogger.info("Thread %s #compress#compress faild", threadName);
                        task.deleteZip();
                    } else {
                        AppLogger.info("Thread %s #compress#compress succeed and now is uploading ....", threadName);
                        AppLogger.info("Thread %s #archive#path is %s", threadName, task.getZipPath());
                        AppLogger.info("Thread %s #The email is uploading ,please wait! \n content#xml is %s", threadName, task.getXml());
                        // The returned string is the server reply; an empty reply counts as a
                        // failure. null means sendMail has already reported its failure.
                        errMsg = this.owner.uploader.sendMail(task);
                        // Both null and "" take this branch, but only "" triggers onFailure here.
                        if (TextUtils.isEmpty(errMsg)) {
                            AppLogger.info("Thread %s #upload#upload faild,the result is empty!", Thread.currentThread().getName());
                            if (errMsg != null && task.callback != null) {
                                task.callback.onFailure(task.getEmail());
                            }
                        } else {
                            AppLogger.info("Thread %s #upload#upload succeed! \n result is %s", Thread.currentThread().getName(), errMsg);
                            // The reply is read as XML with ret, retMsg and extra elements, and
                            // retMsg is read but discarded.
                            XmlPullParser parser = Xml.newPullParser();

                            String ret = null;
                            String extra = null;

                            try {
                                // The reply is trimmed first so leading whitespace does not break
                                // the XML prolog.
                                ByteArrayInputStream stream = new ByteArrayInputStream(errMsg.trim().getBytes("UTF-8"));
                                parser.setInput(stream, "UTF-8");
                                int event = parser.getEventType();

                                // 1 and 2 are XmlPullParser END_DOCUMENT and START_TAG; case 2
                                // falls through to default, so every pass advances the parser and
                                // the loop ends at the document's end.
                                while (event != 1) {
                                    switch (event) {
                                        case 2:
                                            String name = parser.getName();
                                            if ("ret".equals(name)) {
                                                ret = parser.nextText();
                                            } else if ("retMsg".equals(name)) {
                                                parser.nextText();
                                            } else if ("extra".equals(name)) {
                                                extra = parser.nextText();
                                            }
                                        default:
                                            event = parser.next();
                                    }
                                }

                                stream.close();
                            } catch (Exception exception) {
                                exception.printStackTrace();
                                if (task.callback != null) {
                                    task.callback.onFailure(task.getEmail());
                                }
                                continue;
                            }

                            // For example, ret "0" with extra "1" records the limit and still
                            // reports success, while ret "-3" records it, shows a toast and
                            // reports failure.
                            if ("1".equals(extra) || "-3".equals(ret)) {
                                EmailAssistant.recordLimitReached(true);
                            }

                            if ("-3".equals(ret)) {
                                MyApplication.showToast("你发送邮件次数已超过当天限制，请明天再发送");
                            }

                            // Only ret "0" counts as success, and only then is the archive
                            // deleted.
                            if (!TextUtils.isEmpty(ret) && "0".equals(ret)) {//发送成功
                                if (task.callback != null) {
                                    task.callback.onSuccess();
                                }

                                task.deleteZip();
                            } else {//发送失败
                                // On failure the archive stays on disk, and compressArchive skips
                                // work for any file already at that path.
                                if (task.callback != null) {
                                    task.callback.onFailure(task.getEmail());
                                }
                            }
                        }
                    }
                }
            } catch (InterruptedException exception) {
                AppLogger.info("Thread %s # is interrupted ...", new Object[]{threadName});
            }
        }

        /**
         * Returns true for tasks without attachments or when an archive file already exists.
         * Otherwise it calls b_2.a with the attachment paths and the zip path. An empty result or
         * an I/O exception counts as failure, and the callback is notified before false is
         * returned.
         */
        private boolean compressArchive(EmailTask task) {
            boolean compressSuccess = true;
            if (task.hasAttachments()) {
                List<String> paths = task.getAttachmentPaths();
                String zipPath = task.getZipPath();
                File archive = new File(zipPath);
                if (!archive.exists()) {
                    try {
                        AppLogger.info("compress#The archive is not exists,compressing the attrments");
                        AppLogger.info("MD5#archive file path is %s", new Object[]{archive});
                        // Only the emptiness of this result is checked; its content is not used
                        // further.
                        String checkValue = b_2.a(paths, zipPath);
                        if (TextUtils.isEmpty(checkValue)) {
                            AppLogger.info("compress#The checkValue is null ,compress faild");
                            if (task.callback != null) {
                                task.callback.onFailure(task.getEmail());
                            }
                            compressSuccess = false;
                        }
                    } catch (FileNotFoundException exception) {
                        AppLogger.info("compress#FileNotFoundException ");
                        // Exceptions notify the callback here, as does an empty check value.
                        if (task.callback != null) {
                            task.callback.onFailure(task.getEmail());
                        }

                        exception.printStackTrace();
                        compressSuccess = false;
                    } catch (IOException exception1) {
                        AppLogger.info("compress#IOException ");
                        if (task.callback != null) {
                            task.callback.onFailure(task.getEmail());
                        }

                        exception1.printStackTrace();
                        compressSuccess = false;
                    }
                } else {
                    // An existing file is reused as is, without checking whether it matches the
                    // current attachments.
                    AppLogger.info("compress#The archive is  exists,no need to compress!");
                    compressSuccess = true;
                }
            }

            return compressSuccess;
        }
    }
}
