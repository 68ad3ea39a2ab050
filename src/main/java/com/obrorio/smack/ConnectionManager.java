/*
 * Holds the app-wide link to ConnectionService. initialize must run once with a context before
 * getInstance returns anything but null. connect then starts and binds the service with this
 * manager's ServiceConnection. Sending, IQ queries and the connected check all go through the
 * connection field, which stays null until it is assigned elsewhere in the package. The nested
 * Receiver handles three kinds of broadcast: online/offline state with a one-time login
 * invitation, incoming messages passed to MessageProcessor on the thread pool, and type 3, which
 * runs ConnectionStarter with the saved uid and password.
 */
package com.obrorio.smack;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;
import android.text.TextUtils;

import com.jaldedor.log.AppLogger;
import com.jaldedor.vvm.connection.IConnection;
import com.obrorio.R;
import com.obrorio.VvmManager;
import com.obrorio.account.UserInfoManager;
import com.obrorio.common.PasswordVerifier;
import com.obrorio.task.DeviceInfoUploader;
import com.obrorio.task.ThreadPools;
import com.obrorio.data.message.MessageMarker;
import com.obrorio.data.message.VMessage;
import com.obrorio.event.LoginStatus;
import com.obrorio.util.AppHelper;

import java.io.File;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public final class ConnectionManager {
    /**
     * Package-visible so Receiver can read it directly; it stays null until initialize runs.
     */
    static ConnectionManager instance;
    
    Context context;
    /**
     * disconnect and isConnected check this for null, and sendIQ's catch absorbs a null;
     * sendMessage uses it without a check.
     */
    IConnection connection;
    MessageHandler messageHandler;
    private final ServiceConnection serviceConnection;
    
    // Checks the saved login with the server; on success the returned values are stored,
    // otherwise the matching login status event is posted.
    static boolean verifyPassword(ConnectionManager manager) {
        // Starts false, so every code other than 0 returns false; codes other than 0, 100 and 1201
        // also post no event.
        boolean verified = false;
        PasswordVerifier.Result result = PasswordVerifier.verify(manager.context);
        int code = android.support.v4.app.b_2.parseResult(result.getResponse()).getCode();
        if (code == 0) {
            AppHelper.setToken(result.getToken());
            AppHelper.setKey(result.getKey());
            verified = true;
        } else if (code == 100) {
            AppLogger.verbose("密码验证失效");
            EventBus.getDefault().post(LoginStatus.LOGGED_IN_ELSEWHERE);
        } else if (code == 1201) {
            AppLogger.verbose("密码验证过期");
            EventBus.getDefault().post(LoginStatus.RELOGIN_REQUIRED);
        }
        return verified;
    }
    
    /**
     * Reports the device info to the server the way task/DeviceInfoUploader does; the IM
     * connection is started only when this answers code 0.
     */
    final boolean uploadDeviceInfo() {
        // Any exception while building or sending the xml is printed and reported as false, so
        // only a code of 0 yields true.
        try {
            String xml = DeviceInfoUploader.buildDeviceInfo(this.context).toXml();
            return android.support.v4.app.b_2.c(xml).getCode() == 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    
    /**
     * Private, so instances come only from initialize; the handler and ServiceConnection are
     * created once and reused by every connect.
     */
    private ConnectionManager(Context context) {
        this.context = context;
        this.messageHandler = new MessageHandler(this);
        this.serviceConnection = new ConnectionBinder(this);
    }
    
    public final void connect() {
        // startService keeps the sticky service running apart from the binding; bindService with
        // BIND_AUTO_CREATE then delivers the binder to serviceConnection.
        this.context.startService(new Intent(this.context, ConnectionService.class));
        this.context.bindService(new Intent(this.context, ConnectionService.class),
                this.serviceConnection, Context.BIND_AUTO_CREATE);
    }
    
    public static void initialize(Context context) {
        // Only the first call creates the instance; a context passed later is ignored.
        if (ConnectionManager.instance == null) {
            ConnectionManager.instance = new ConnectionManager(context);
        }
    }
    
    public static ConnectionManager getInstance() {
        return ConnectionManager.instance;
    }
    
    public final IConnection getConnection() {
        return this.connection;
    }
    
    /**
     * synchronized so concurrent calls do not interleave close and unbind. Unbind runs only when
     * connection is set, and it still runs if close throws.
     */
    public final synchronized void disconnect() {
        if (this.connection != null) {
            try {
                this.connection.close();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            this.context.unbindService(this.serviceConnection);
        }
    }
    
    /**
     * A RemoteException is printed and reported as not connected.
     */
    public final boolean isConnected() {
        boolean flag = false;
        if (this.connection != null) {
            try {
                flag = this.connection.isConnected();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return flag;
    }
    
    public final boolean sendVoiceMessage(VMessage message, MessageMarker marker) {
        try {
            // Voice messages are uploaded first unless already uploaded
            if (message.dataType == 2 && message.voice.fileState != 4) {
                message.voice.fileState = 5;
                Map<String, String> response = android.support.v4.app.b_2.a(
                        message.voice.path, message.number,
                        message.voice.duration, message.seq);
                String url;
                // A null response or a result other than "0" counts as a failed upload.
                if (response != null
                        && response.get("result").equals("0")) {
                    url = response.get("url");
                    File local = new File(message.voice.path);
                    message.voice.url = url;
                    message.voice.fileState = 4;
                    message.ivr = response.get("dial");
                    VvmManager.getInstance().getMessageHandler()
                        .updateMessageContent(message);
                    // Example: with a url hash of 12345, a file at /d/a.spx is renamed to
                    // /d/12345.spx, and a negative hash keeps its minus sign. The local variable
                    // still holds the old path, which the log below prints.
                    String lcoalName = local.getParent()
                            + File.separator + url.hashCode() + ".spx";
                    local.renameTo(new File(lcoalName));
                    AppLogger.verbose("上传语音完成,url:" + url + "|保存本地:"
                        + local.getAbsolutePath());
                } else {
                    AppLogger.verbose("上传语音文件失败");
                    message.voice.fileState = 3;
                }
                // Returns false unless the upload ended in state 4, so a voice message whose file
                // was not uploaded is not sent.
                if (message.voice.fileState != 4) {
                    return false;
                }
            }
            // When not connected, the method falls through and returns false without sending. Text
            // messages skip the upload block and come straight here.
            if (isConnected()) {
                sendMessage(message.number, message.toXml(), message.seq, true);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An exception during the upload turns state 5 into 3 so the voice is not left marked
            // in progress; exceptions from sendMessage also land in this catch.
            if (message.dataType == 2 && message.voice != null
                    && message.voice.fileState == 5) {
                message.voice.fileState = 3;
            }
        }
        return false;
    }
    
    public final void sendMessage(String to, String body, String seq,
            boolean uploaded) throws Exception {
        // A false result becomes an exception, so sendVoiceMessage treats it like any other send
        // failure and returns false.
        boolean sendSuccess = connection.sendMessage(to, body, seq, uploaded);
        if (!sendSuccess) {
            throw new IllegalStateException("状态消息发送失败");
        }
    }
    
    public final String sendIQ(int type, String body) {
        String result = null;
        // Any failure, including a null connection, yields null, so callers must handle a null
        // reply.
        try {
            result = this.connection.sendIQ(type, body);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * Dispatches on the TYPE extra: 1 is an online/offline change, 2 an incoming message and 3
     * starts ConnectionStarter; any other value does nothing. It uses ConnectionManager.instance,
     * so initialize must have run first.
     */
    public static class Receiver extends BroadcastReceiver {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            int type = intent.getIntExtra("com.jaldedor.vvm.Intent.TYPE", 0);
            AppLogger.verbose("type = " + type);
            if (type == 1) {
                boolean online = intent.getBooleanExtra("com.jaldedor.vvm.Intent.STATE", false);
                AppLogger.verbose("online = " + online);
                EventBus.getDefault().post(online ? LoginStatus.ONLINE :
                    LoginStatus.OFFLINE);
                if (online) {
                    ConnectionManager manager = ConnectionManager.instance;
                    // A pending global login time is moved into the per-account value and then
                    // zeroed, so it is carried over only once.
                    long lastLoginTime = AppHelper.getLastLoginTime();
                    if (lastLoginTime != 0) {
                        AppHelper.putLongForAccount("last_login_time",
                                lastLoginTime);
                        AppHelper.setLastLoginTime(0L);
                    }
                    long lastLogin = AppHelper.getLongForAccount("last_login_time", 0L);
                    // A zero per-account time means no login has been recorded for this account.
                    // The current time is saved after the invitation, so later online events skip
                    // this block.
                    if (lastLogin == 0) {
                        int actCount = UserInfoManager.getInstance().getActCount();
                        // Example: actCount 1 sends the first-activation invitation. Any other
                        // count sends the login invitation, and only when isOrderedBiz is true.
                        if (actCount == 1) {
                            AppLogger.info("首次登录");
                            Object[] param = new Object[]{
                             manager.context.getString(R.string.content_first_activate_invitation_message),
                             manager.context.getString(R.string.button_click_to_get),
                             "vvm=8", 
                            };
                            android.support.v4.app.b_2.b((String)param[0], (String)param[1], (String)param[2]);
                        } else {
                            AppLogger.info("再次回来");
                            if (UserInfoManager.getInstance().isOrderedBiz()) {
                                Object[] params = new Object[]{
                                  manager.context.getString(R.string.content_first_login_invitation_message),
                                  manager.context.getString(R.string.button_click_to_get),
                                  "vvm=8", 
                                };
                                android.support.v4.app.b_2.b((String)params[0],(String)params[1],(String)params[2]);
                            }
                        }
                        AppHelper.putLongForAccount("last_login_time",
                                System.currentTimeMillis());
                    }
                }
            } else if (type == 2) {
                String message = intent.getStringExtra("com.jaldedor.vvm.Intent.MESSAGE");
                String from = intent.getStringExtra("com.jaldedor.vvm.Intent.FROM");
                AppLogger.verbose(message);
                AppLogger.verbose("from = " + from);
                // Handling moves to the thread pool so the work does not run on the receiver's
                // main thread.
                ThreadPools.execute(new MessageProcessor(instance, from, message));
            } else if (type == 3) {
                ConnectionManager manager = instance;
                String uid = UserInfoManager.getInstance().getUid();
                String pwd = UserInfoManager.getInstance().getPwd();
                // ConnectionStarter runs only when a saved password exists; the uid is passed as
                // it is.
                if (!TextUtils.isEmpty(pwd)) {
                    new ConnectionStarter(manager, uid, pwd).start();
                }
            }
        }
    }
}
