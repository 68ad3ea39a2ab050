/*
 * Process-wide holder of the VVM configuration, created by init and read through getInstance,
 * which throws until init has run. It keeps the ImConfig, a call-forward manager and the message
 * listener from that config, and rebuilds the latter two on an account switch. start connects and
 * launches VVMService after login. shutdown stops the services and clears stored account data and
 * caches. It then leaves the mark-table and model clean-up to a ClearAccountTask on the thread
 * pool.
 */
package com.obrorio;

import android.content.Context;
import android.content.Intent;

import android.support.v4.app.b_2;

import com.jaldedor.log.AppLogger;
import com.obrorio.account.UserInfoManager;
import com.obrorio.contact.AuthorityStore;
import com.obrorio.contact.ImConfig;
import com.lornelia.data.GreetingBindRepository;
import com.lornelia.data.NumberMarkManager;
import com.obrorio.data.callforward.CallForward;
import com.obrorio.data.callforward.CallForwardImpl;
import com.obrorio.data.callforward.GreetingStore;
import com.obrorio.data.message.MessageListener;
import com.obrorio.data.message.MessageManager;
import com.obrorio.service.IncomingCallService;
import com.obrorio.service.VVMService;
import com.obrorio.smack.ConnectionManager;
import com.obrorio.smack.TranslateListener;
import com.obrorio.task.ThreadPools;

import java.util.concurrent.ExecutorService;

/**
 * VVM全局配置类
 */
public final class VvmManager {
    private static VvmManager instance;
    /**
     * Package-private so ClearAccountTask can reach the context.
     */
    ImConfig config;

    private CallForward callForwardManager;
    private MessageListener messageHandler;


    /**
     * Rejects a null configuration; otherwise sets up UserInfoManager first, then the call-forward
     * manager, and initializes the message store only when it is a MessageManager.
     */
    private VvmManager(ImConfig configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("Configuration can't be null");
        }

        if (config == null) {
            this.config = configuration;
            UserInfoManager.init(config.context);
            callForwardManager = new CallForwardImpl(config.context);
            messageHandler = config.messageStore;

            if(messageHandler instanceof MessageManager) {
                ((MessageManager) messageHandler).init(config.context);
            }
        }
    }

    public static VvmManager getInstance() {
        if (instance == null)
            throw new IllegalArgumentException("Global 没有初始化");
        return instance;
    }

    /**
     * Each call builds a new instance and replaces any earlier one, repeating all of the
     * constructor's setup.
     */
    public static void init(ImConfig configuration) {
        instance = new VvmManager(configuration);
    }

    /**
     * Null until init has run.
     */
    public static ImConfig getConfig() {
        return instance == null ? null : instance.config;
    }

    // ImConfig getters
    public final Context getContext() {
        return config.context;
    }
    public final ExecutorService getExecutor() {
        return config.executor;
    }

    /**
     * Used on an account switch: the message manager is re-initialized and a new call-forward
     * manager replaces the old one, while the config stays the same.
     */
    public final void resetAccount(){
        AppLogger.info("切换帐号");

        if (messageHandler instanceof MessageManager) {
            ((MessageManager) messageHandler).init(config.context);
        }
        callForwardManager = new CallForwardImpl(config.context);

        b_2.a();
    }

    /**
     * 登录成功后连接服务器并启动VVMService（与MyApplication启动时相同）
     */
    public final void start() {
        ConnectionManager.initialize(config.context);
        config.context.startService(new Intent(config.context, VVMService.class));
    }

    /**
     * 登出VVM
     */
    public final void shutdown() {
        config.context.stopService(new Intent(config.context, VVMService.class));
        // 删除帐号信息
        UserInfoManager.getInstance().reset();
        GreetingBindRepository.getInstance().clearCache();
        AuthorityStore.getInstance(config.context).clearAuthorities();

        new GreetingStore(config.context).deleteDefaultGreetings();

        config.context.stopService(new Intent(config.context, IncomingCallService.class));
        config.context.stopService(new Intent(config.context, VVMService.class));
        NumberMarkManager.getInstance().refreshMarks();

        android.support.v4.app.c_2.b_2.a(config.context);
        // Queued last and run in the background, so the mark table and contextual models may still
        // be cleared after shutdown returns.
        ThreadPools.execute(new ClearAccountTask(this));
    }

    /**
     * 获取CallForwardManager(呼叫转移管理器)
     */
    public final CallForward getCallForwardManager() {
        return callForwardManager;
    }

    public final MessageManager getMessageHandler() {
        // Throws for any other listener type, so callers need a MessageManager configured as the
        // message store.
        if (messageHandler instanceof MessageManager){
            return (MessageManager) messageHandler;
        } else {
            throw new IllegalArgumentException("只有默认的MessageHandler才可使用此消息管理器");
        }
    }

    public static ConnectionManager getConnectionManager() {
        return ConnectionManager.getInstance();
    }

    /**
     * Returns the listener given at build time; MyApplication passes a VvmSettings instance.
     */
    public final TranslateListener getConnection() {
        return config.connection;
    }

}
