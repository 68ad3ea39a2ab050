/*
 * Central hub for voice-message data: it owns the message DAO, a single-thread database executor,
 * a caller-supplied work executor and a Handler that delivers every observer callback on one
 * looper thread. Incoming traffic arrives through the MessageListener methods and is queued on the
 * database executor; local edits write the DAO first, then post a handler notice, then queue or
 * perform the matching server sync. Failed server syncs are kept as DeleteRecord rows or failure
 * marks in the DAO, which syncPendingReads resends. init must run before use, since most methods
 * dereference dbProvider directly.
 */
package com.obrorio.data.message;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Xml;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.obrorio.VvmManager;
import com.obrorio.event.MessageEvent;
import com.obrorio.task.ThreadPools;
import com.obrorio.net.HttpHelper;
import com.lornelia.data.CommonDatabaseHelper;
import com.lornelia.data.NumberMarkManager;
import com.jaldedor.log.AppLogger;
import android.support.v4.app.b_2;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public final class MessageManager implements Handler.Callback, MessageListener {
  /**
   * Handler what codes; each sender pairs a code with a fixed obj type (VMessage, String or
   * MessageEvent) that handleMessage casts back, so a new sender must use the same type.
   */
  private static final int MSG_MESSAGE_CHANGE = 1193045;
  private static final int MSG_NEW_MESSAGE = 1193046;
  private static final int MSG_READ_CHANGED = 1193047;
  private static final int MSG_STATE_CHANGED = 1193048;
  private static final int MSG_SYNC_IVR = 1193049;

  /**
   * Package-visible so the task classes reach the DAO directly; null until init, and replaced on
   * each later init.
   */
  MessageDao dbProvider;
  /**
   * One thread, so inserts, state pushes and remote-delete tasks queued here run one at a time in
   * submit order.
   */
  private final ExecutorService dbExecutor;
  /**
   * Supplied by the caller; runs downloads, sends and translations, which may block for long
   * periods.
   */
  private final ExecutorService workExecutor;
  private final Handler handler;
  /**
   * Already a synchronized list, but add, remove and copy also lock on this so the
   * contains-then-add check in addListener is atomic.
   */
  private final List<MessageObserver> listeners;

  /**
   * new Handler(this) binds to the looper of the constructing thread, so the manager must be built
   * on a thread that has a Looper, and every observer callback runs on that thread.
   */
  public MessageManager(ExecutorService es) {
    dbExecutor = Executors.newSingleThreadExecutor();
    handler = new Handler(this);
    listeners = Collections.synchronizedList(new ArrayList<MessageObserver>());
    workExecutor = es;
  }

  /**
   * Closes any previous DAO before replacing it, then queues repairStatus on the database thread
   * ahead of any later database task.
   */
  public final void init(Context paramContext) {
    if (dbProvider != null)
      dbProvider.close();
    dbProvider = new MessageDao(paramContext);
    dbExecutor.execute(new InitDbTask(this));
  }

  /**
   * Fails fast with IllegalArgumentException when init has not run, instead of returning null.
   */
  public final MessageDao getDbProvider() {
    if (dbProvider == null)
      throw new IllegalArgumentException("DBProvider is not init!");
    return this.dbProvider;
  }

  @Override
  public final boolean handleMessage(Message msg) {
    MessageObserver[] listeners = copyListeners();
    switch (msg.what) {
    default:
      break;
    case MSG_NEW_MESSAGE:
      AppLogger.verbose("MSG_NEW_MESSAGE");
      VMessage message = (VMessage) msg.obj;
      for (MessageObserver listener : listeners) {
        if (message.type == 1) {
          listener.onMessageRemoved(message);
        } else if (message.type == 2) {
          listener.onMessageUpdated(message);
        } else if (message.type == 3) {
          listener.onMessageUpdated(message);
        }
      }

      break;
    case MSG_READ_CHANGED:
      AppLogger.verbose("MSG_READ_CHANGED");
      String number = (String) msg.obj;
      for (MessageObserver listener : listeners)
        listener.onNumberAdded(number);
      break;
    case MSG_MESSAGE_CHANGE:
      AppLogger.verbose("MSG_MESSAGE_CHANGE");
      // Holding the manager's lock during these callbacks blocks addListener and removeListener on
      // other threads until the observers return.
      synchronized (this) {
        MessageEvent event = (MessageEvent) msg.obj;
        for (MessageObserver listener : listeners)
          listener.onStatusChanged(event);
      }
      break;
    case MSG_STATE_CHANGED:
      AppLogger.verbose("MSG_STATE_CHANGED");
      synchronized (this) {
        message = (VMessage) msg.obj;
        for (MessageObserver listener : listeners) {
          listener.onMessageAdded(message);
        }
      }
      break;
    case MSG_SYNC_IVR:
      AppLogger.verbose("MSG_SYNC_IVR");
      synchronized (this) {
        String seq = (String) msg.obj;
        for (MessageObserver listener : listeners) {
          listener.onNumberRemoved(seq);
        }
      }
      break;
    }
    return true;
  }

  /**
   * Copies under the same lock as add and remove, so the array size matches the list contents at
   * copy time.
   */
  private MessageObserver[] copyListeners() {
    synchronized (this) {
      MessageObserver[] objects = new MessageObserver[listeners.size()];
      listeners.toArray(objects);
      return objects;
    }
  }

  /**
   * A second registration of an observer equal to one already present is ignored and only logged.
   */
  public final void addListener(MessageObserver listener) {
    synchronized (this) {
      if (!listeners.contains(listener)) {
        listeners.add(listener);
      } else {
        AppLogger.verbose("已经注册过");
      }
      AppLogger.verbose("addListener,currenet size:" + listeners.size());
      return;
    }
  }

  /**
   * Returns whether the observer had been registered.
   */
  public final boolean removeListener(MessageObserver listener) {
    synchronized (this) {
      boolean flag = listeners.remove(listener);
      AppLogger.verbose("addListener,currenet size:" + listeners.size());
      return flag;
    }
  }

  /**
   * getMediaFile decides the target path; with no file nothing is queued and fileState stays as it
   * was.
   */
  public final void downloadMedia(VMessage message) {
    File file = message.getMediaFile();
    if (file == null) {
      AppLogger.error("downloadMeida field!!! voiceFile==null");
    } else {
      AppLogger.verbose("downloadMeida begin" + message.voice.url);
      workExecutor.execute(new DownloadTask(this, message, file));
    }
  }

  /**
   * Static variant that downloads asynchronously through HttpHelper and reports to the given
   * listener instead of updating the database; the URL goes through the same b_2.b step as
   * DownloadTask.
   */
  public static void fetchVoiceFile(VMessage message, HttpHelper.DownloadListener listener) {
    String url = message.voice.url;
    File voiceFile = message.getMediaFile();
    HttpHelper.asyncDownload(b_2.b(url), voiceFile, listener);
  }

  public final void submitSend(VMessage message) {
    sendMessage(message);
  }

  /**
   * The task receives workExecutor so it can resubmit itself there for retries; it looks up its
   * manager through VvmManager rather than taking this instance.
   */
  public final void sendMessage(VMessage message) {
    workExecutor.submit(new SendMessageTask(message, workExecutor));
  }

  /**
   * The notify methods only post to the handler, so they can be called from any thread and
   * observers run later on the handler thread.
   */
  void notifyUnreadChanged(String seq) {
    AppLogger.verbose("notifyUnreadChanged");
    handler.sendMessage(handler.obtainMessage(MSG_READ_CHANGED, seq));
  }

  final void notifyStateChanged(VMessage message) {
    AppLogger.verbose("notifyStateChanged");
    handler.sendMessage(handler.obtainMessage(MSG_STATE_CHANGED, message));
  }

  void notifyIvrSync(String seq) {
    AppLogger.verbose("notifyStateChanged");
    handler.sendMessage(handler.obtainMessage(MSG_SYNC_IVR, seq));
  }

  /**
   * Posts a MessageEvent built with true; updateThreadRead instead posts one marked as a read
   * change.
   */
  public final void notifyMessageChange() {
    postMessageChange(new MessageEvent(true));
  }

  /**
   * A number was added to the first-friend tip list (AppHelper); observers redraw the threads so
   * the tip shows.
   */
  public final void onFirstFriendTipAdded() {
    notifyMessageChange();
  }

  private void postMessageChange(final MessageEvent event) {
    AppLogger.info("notifyMessageChange event " + event);
    handler.sendMessage(handler.obtainMessage(MSG_MESSAGE_CHANGE, event));
  }

  /**
   * The numbers and flag go to the DAO's addBlacklist; observers are told only when read is true,
   * so a false call changes the database without a notice.
   */
  public final void updateThreadRead(List<String> numbers, boolean read) {
    dbProvider.addBlacklist(numbers, read);
    if (read) {
      MessageEvent event = new MessageEvent();
      event.markReadChange(true);
      postMessageChange(event);
    }
  }

  /**
   * Runs on the caller's thread (InsertMessageTask on dbExecutor, SendMessageTask on
   * workExecutor). Only a successful insert has effects: number marks are applied, an unread
   * notice is posted for an unread incoming message (read 0, type 1), then MSG_NEW_MESSAGE carries
   * the message to observers.
   */
  public final boolean insertMessage(VMessage message) {
    AppLogger.verbose("insertMessage");
    boolean flag = dbProvider.insertIfAbsent(message);
    if (flag) {
      NumberMarkManager.applyMarkState(message.number);
      if (message.read == 0 && message.type == 1) {
        notifyUnreadChanged(message.number);
      }
      AppLogger.verbose("notifyNewMessage");
      handler.sendMessage(handler.obtainMessage(MSG_NEW_MESSAGE, message));
    }
    return flag;
  }

  /**
   * Deletes locally on the caller's thread and posts the unread notice at once, then queues the
   * server delete on dbExecutor so the local change does not wait for the network.
   */
  public final void deleteMessagesByNumber(String number, boolean syncState) {
    AppLogger.verbose("deleteMessageByNum");
    dbProvider.deleteByNumber(number);
    notifyUnreadChanged(number);
    dbExecutor.execute(new DeleteNumberTask(this, number));
  }

  /**
   * Local deletion happens for any type, but only incoming messages (type 1) are reported to the
   * server.
   */
  public final void deleteMessage(VMessage message) {
    dbProvider.deleteById(message.id);
    notifyUnreadChanged("");
    if (message.type == 1) {
      dbExecutor.execute(new DeleteMessageTask(this, message));
    }
  }

  /**
   * Removes the threads locally, posts an unread notice, then queues DeleteThreadsTask on
   * dbExecutor; verbose is forwarded as that task's read flag.
   */
  public final void deleteThreads(boolean deleteAll, List<String> numbers, boolean verbose) {
    AppLogger.verbose("deleteThreads:" + dbProvider.deleteThreads(false, numbers));
    notifyUnreadChanged("");
    dbExecutor.execute(new DeleteThreadsTask(this, false, verbose, numbers));
  }

  /**
   * Same local-then-remote order as deleteThreads, but observers get a general message change and
   * the remote step is DeleteNumbersTask, one deleteRemote per number.
   */
  public final void deleteThreadRecords(List<String> numbers) {
    AppLogger.verbose("deleteThreads:" + dbProvider.deleteThreads(numbers));
    notifyMessageChange();
    dbExecutor.execute(new DeleteNumbersTask(this, numbers));
  }

  /**
   * Posts an unread notice only when markAsRead changed rows. If the DAO still lists unreported
   * seqs, one READ sync goes out with seq "_1_" + number, e.g. 123 gives _1_123; success marks the
   * number reported, and any exception marks the read report failed.
   */
  public final void updateUnreadCount(String number, boolean read) {
    int i = dbProvider.markAsRead(number, false);
    AppLogger.verbose("updateCount:" + i);
    if (i > 0)
      notifyUnreadChanged(number);
    List unreportedSeqList = dbProvider.getUnreportedSeqs(number);
    if (unreportedSeqList.size() > 0) {
      String syncXml = buildSyncXml("_1_" + number, StateMessage.MessageState.READ.code);
      try {
        VvmManager.getInstance();
        VvmManager.getConnectionManager().sendMessage(number, syncXml, "_1_" + number, false);
        dbProvider.markNumberReported(number, 1);
      } catch (Exception ex) {
        ex.printStackTrace();
        dbProvider.markReadReportFailed(number);
      }
    }
  }

  public final void syncReadStatus(List<String> numbers) {
    syncReadStatus(numbers, false);
  }

  /**
   * Marks each number read and joins all numbers with '|' into one seq, e.g. [a, b, c] gives
   * a|b|c, including numbers where no row changed. Sends one READ sync to the fixed recipient
   * 12599; on failure each number becomes a type-two DeleteRecord, which syncPendingReads later
   * reads back and resends with force set.
   */
  private void syncReadStatus(List<String> numbers, boolean force) {
    StringBuilder contents = new StringBuilder();
    // first turns true after the first append, so '|' goes only between numbers and never in
    // front.
    boolean first = false;
    int i = 0;
    for (String number : numbers) {
      i += dbProvider.markAsRead(number, true);
      if (first) {
        contents.append("|");
      }
      contents.append(number);
      first = true;
    }
    // Without force, a call that changed no rows sends nothing and posts no notice.
    if (i == 0 && !force) {
      AppLogger.verbose("已读状态无更新");
      return;
    }
    notifyMessageChange();
    String content = contents.toString();
    String syncXml = buildSyncXml(content, StateMessage.MessageState.READ.code);
    try {
      VvmManager.getInstance();
      VvmManager.getConnectionManager().sendMessage("12599", syncXml, content, false);
    } catch (Exception ex) {
      ex.printStackTrace();
      try {
        AppLogger.info("删除消息同步失败,写入记录表");
        for (String number : numbers) {
          CommonDatabaseHelper.getInstance().getDeleteRecordDao().create(DeleteRecord.createTypeTwo(number));
        }
      } catch (SQLException e1) {
        e1.printStackTrace();
      }
    }
  }

  /**
   * Observers hear of the change only when the third argument is true.
   */
  public final void updateMessageState(String seqNum, int state, boolean paramBoolean) {
    dbProvider.updateInterceptType(seqNum, state);
    if (paramBoolean) {
      notifyMessageChange();
    }
  }

  /**
   * Nothing is notified or synced unless the DAO reports a changed row, so repeat calls on an
   * already-read message send no second sync.
   */
  public final void markMessageRead(VMessage message) {
    if (dbProvider.updateReadState(message) > 0) {
      notifyUnreadChanged(message.number);
      notifyStateChanged(message);
      syncReadToServer(message.number, message.seq);
    }
  }

  /**
   * Synchronous on the caller's thread; updateMessageAsync does the same work on ThreadPools.
   */
  public final void updateMessageContent(VMessage message) {
    AppLogger.verbose("updateMessage:" + dbProvider.updateMessage(message));
    notifyStateChanged(message);
  }

  public final void updateMessageAsync(VMessage message) {
    ThreadPools.execute(new UpdateMessageTask(this, message));
  }

  /**
   * Writes only the voice fileState by message id; DownloadTask calls it before and after each
   * transfer.
   */
  public final void updateMessageStatus(VMessage message) {
    int i = dbProvider.updateVoiceState(message.id, message.voice.fileState);
    notifyStateChanged(message);
    AppLogger.verbose("updateMessage:" + i);
  }

  public final int countUnread(boolean block) {
    return dbProvider.countUnread(false);
  }

  public final int countMessages(boolean paramBoolean) {
    return dbProvider.countSessions(paramBoolean);
  }

  /**
   * Entry for a message from the connection; queued on dbExecutor so inserts keep arrival order.
   */
  @Override
  public final void onMessageChanged(VMessage paramVMessage) {
    dbExecutor.execute(new InsertMessageTask(this, paramVMessage));
  }

  /**
   * State pushes share dbExecutor with inserts, so they run after any insert queued before them.
   */
  @Override
  public final void onRecordChanged(StateMessage paramStateMessage) {
    String seqNum = paramStateMessage.seq;
    dbExecutor.execute(new SyncActionTask(this, paramStateMessage, seqNum));
  }

  /**
   * A seq tag counts only after a msg tag has opened, and with several pairs the last one wins,
   * e.g. <msg><seq>42</seq></msg> gives 42. Parse errors are only printed; seq then stays empty
   * and the DAO update and MSG_SYNC_IVR notice still run.
   */
  @Override
  public final void onNumberChanged(String content) {
    XmlPullParser xmlPullParser = Xml.newPullParser();
    String seq = "";
    try {
      ByteArrayInputStream is = new ByteArrayInputStream(content.getBytes("UTF-8"));
      xmlPullParser.setInput(is, "UTF-8");
      int eventType = xmlPullParser.getEventType();
      boolean find = false;
      while (eventType != XmlPullParser.END_DOCUMENT) {
        switch (eventType) {
        case XmlPullParser.START_DOCUMENT:
          break;
        case XmlPullParser.START_TAG:
          String name = xmlPullParser.getName();
          if ("msg".equals(name)) {
            find = true;
          } else if ("seq".equals(name) && find) {
            seq = xmlPullParser.nextText();
            find = false;
          }
          break;
        }
        eventType = xmlPullParser.next();
      }
      is.close();
    } catch (IOException ex) {
      ex.printStackTrace();
    } catch (XmlPullParserException ex) {
      ex.printStackTrace();
    }

    dbProvider.updateSensitiveWord(seq, b_2.g(content, "text"));
    notifyIvrSync(seq);
  }

  /**
   * TranslateTask polls and sleeps, so it holds a workExecutor thread for the whole exchange.
   */
  public final void asyncTranslate(VMessage message) {
    workExecutor.execute(new TranslateTask(this, message));
  }

  /**
   * SendMessageTask uses this to stop retrying once the message's seq is gone from the database.
   */
  public final boolean existsThread(String seq) {
    return dbProvider.existsSeq(seq);
  }

  /**
   * Retries earlier failures in two passes: first each failed single read report from the DAO
   * through syncReadToServer, then the batched type-2 DeleteRecords left by syncReadStatus. Those
   * records are deleted before the resend, and the resend is forced because the rows are already
   * marked read; a new failure writes fresh records.
   */
  public final void syncPendingReads() {
    Map<String, String> readRecords = dbProvider.getFailedReadReports();
    AppLogger.info("待同步已读%d条", readRecords.size());
    if (readRecords.size() > 0) {
      for (String number : readRecords.keySet()) {
        syncReadToServer(number, readRecords.get(number));
      }
    }
    Dao deleteDao;
    List recordList;
    try {
      deleteDao = CommonDatabaseHelper.getInstance().getDeleteRecordDao();
      QueryBuilder queryBuilder = deleteDao.queryBuilder();
      Where where = queryBuilder.where();
      where.eq("type", 2);
      recordList = queryBuilder.query();
      AppLogger.info("待同步批量已读号码%d条", recordList.size());
      deleteDao.delete(recordList);
      if (recordList.isEmpty()) {
        return;
      }
    } catch (SQLException ex) {
      ex.printStackTrace();
      return;
    }
    List<String> numberList = new ArrayList<String>();
    for (Object record : recordList) {
      DeleteRecord deleteRecord = (DeleteRecord) record;
      numberList.add(deleteRecord.number);
    }
    syncReadStatus(numberList, true);
  }

  /**
   * content is passed as sendMessage's first argument (callers give the number) while seq goes
   * into the XML and is the send id. The read report becomes 1 on success and 2 on any exception.
   */
  private void syncReadToServer(String content, String seq) {
    String syncXml = buildSyncXml(seq, StateMessage.MessageState.READ.code);
    try {
      VvmManager.getInstance();
      VvmManager.getConnectionManager().sendMessage(content, syncXml, seq, false);
      dbProvider.updateReadReport(seq, 1);
    } catch (Exception ex) {
      ex.printStackTrace();
      dbProvider.updateReadReport(seq, 2);
    }
  }

  /**
   * Sends a DELETE state sync for seq; on any exception stores a DeleteRecord holding content and
   * seq so the delete can be retried, and nothing is written to the message table.
   */
  public final void syncDeleteToServer(String content, String seq) {
    AppLogger.info(seq);
    String syncXml = buildSyncXml(seq, StateMessage.MessageState.DELETE.code);
    try {
      VvmManager.getInstance();
      VvmManager.getConnectionManager().sendMessage(content, syncXml, seq, false);
    } catch (Exception ex) {
      ex.printStackTrace();
      try {
        AppLogger.info("删除消息同步失败,写入记录表");
        CommonDatabaseHelper.getInstance().getDeleteRecordDao().create(DeleteRecord.create(content, seq));
      } catch (SQLException ex1) {
        ex1.printStackTrace();
      }
    }
  }

  /**
   * Static and synchronous: sends IQ code 21 with the number and treats an empty or null reply as
   * failure, saving a type-one DeleteRecord. Exceptions thrown by sendIQ itself are not caught
   * here.
   */
  public static void deleteRemote(String number) {
    AppLogger.info(number);
    VvmManager.getInstance();
    String result = VvmManager.getConnectionManager().sendIQ(21, number);
    if (TextUtils.isEmpty(result)) {
      try {
        AppLogger.info("删除消息同步失败,写入记录表");
        CommonDatabaseHelper.getInstance().getDeleteRecordDao().create(DeleteRecord.createTypeOne(number));
      } catch (SQLException ex) {
        ex.printStackTrace();
      }
    }
  }

  /**
   * Builds one v element after the XML declaration with fixed type 100 and termType 11, then the
   * given seq, the current time from b_2.h() and the numeric state, e.g. seq a|b and the READ
   * code. Returns null when the serializer throws.
   */
  public static String buildSyncXml(String content, int state) {
    XmlSerializer xmlSerializer = Xml.newSerializer();
    StringWriter writer = new StringWriter();
    try {
      xmlSerializer.setOutput(writer);
      xmlSerializer.startDocument("utf-8", true);
      xmlSerializer.startTag(null, "v");

      xmlSerializer.startTag(null, "type");
      xmlSerializer.text("100");
      xmlSerializer.endTag(null, "type");
      xmlSerializer.startTag(null, "termType");
      xmlSerializer.text("11");
      xmlSerializer.endTag(null, "termType");
      xmlSerializer.startTag(null, "seq");
      xmlSerializer.text(content);
      xmlSerializer.endTag(null, "seq");
      xmlSerializer.startTag(null, "time");
      xmlSerializer.text(String.valueOf(b_2.h()));
      xmlSerializer.endTag(null, "time");
      xmlSerializer.startTag(null, "state");
      xmlSerializer.text(String.valueOf(state));
      xmlSerializer.endTag(null, "state");

      xmlSerializer.endTag(null, "v");
      xmlSerializer.endDocument();
      return writer.toString();
    } catch (IllegalArgumentException e1) {
      e1.printStackTrace();
      return null;
    } catch (IllegalStateException e1) {
      e1.printStackTrace();
      return null;
    } catch (IOException e1) {
      e1.printStackTrace();
      return null;

    }
  }
}
