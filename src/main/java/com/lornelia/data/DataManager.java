/*
 * Process-wide singleton that starts and stops a set of background network checks. init must run
 * before getInstance returns non-null. Every start call queues a SyncDeleteTask on the thread
 * pool. Once per initialized cycle, start also creates five monitors, calls retry on each and
 * refreshes the number marks. stop halts the stored monitors and clears the flag, so a later start
 * recreates them. The run methods start extra one-off checks that are not stored, so stop does not
 * reach them.
 */
package com.lornelia.data;

import android.content.Context;

import com.obrorio.VvmManager;
import com.obrorio.account.TrialChecker;
import com.obrorio.contact.BackgroundNetworkMonitor;
import com.obrorio.contact2.BlacklistManager;
import com.obrorio.contextual.ContextualManager;
import com.obrorio.data.callforward.GreetingStore;
import com.obrorio.task.ThreadPools;

public class DataManager {
    private BackgroundNetworkMonitor voicemailCheck;
    private BackgroundNetworkMonitor greetingCheck;
    private BackgroundNetworkMonitor callForwardCheck;
    private BackgroundNetworkMonitor syncTask;
    private BackgroundNetworkMonitor profileCheck;
    private Context context;
    /**
     * Read and written only inside this object's lock in start and stop. It stays false until
     * start has launched every monitor.
     */
    private Boolean initialized = false;

    private static DataManager instance;

    private DataManager(Context context) {
        this.context = context;
    }

    /**
     * Only the first call's context is kept; later calls change nothing.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new DataManager(context);
        }
    }

    public static DataManager getInstance() {
        return instance;
    }

    public final synchronized void stop() {
        initialized = false;
        if (voicemailCheck != null) {
            voicemailCheck.stop();
        }
        if (greetingCheck != null) {
            greetingCheck.stop();
        }
        if (callForwardCheck != null) {
            callForwardCheck.stop();
        }
        if (syncTask != null) {
            syncTask.stop();
        }
        if (profileCheck != null) {
            profileCheck.stop();
        }
    }

    public final void start() {
        // Submitted outside the lock and before the initialized check, so a delete sync is queued
        // even when the monitors are already running.
        ThreadPools.execute(new SyncDeleteTask(this));

        synchronized (this) {
            if (!initialized) {
                voicemailCheck = new VoicemailCheck(context);
                voicemailCheck.retry();

                greetingCheck = new GreetingCheck(context);
                greetingCheck.retry();

                callForwardCheck = new CallForwardCheck(context);
                callForwardCheck.retry();

                syncTask = new TrialChecker(context);
                syncTask.retry();

                profileCheck = new ProfileCheck(context);
                profileCheck.retry();

                NumberMarkManager.getInstance().updatePrivateMarks();
                NumberMarkManager.getInstance().updatePublicMarks();
                NumberMarkManager.getInstance().syncForwardState();
                // Set only after every monitor and mark update has been started, under the same
                // lock that stop uses.
                initialized = true;
            }
        }
    }

    public final void runVoicemailCheck() {
        new VoicemailCheck(context).retry();
    }

    public final void runCallForwardCheck() {
        new CallForwardCheck(context).retry();
    }

    public final void runProfileCheck() {
        new ProfileCheck(context).retry();
    }

    /**
     * Its online test is whether querying the call-forward status succeeds.
     */
    public static final class VoicemailCheck extends BackgroundNetworkMonitor {

        public VoicemailCheck(Context context) {
            super(context);
        }

        @Override
        public final boolean isOnline() {
            return VvmManager.getInstance().getCallForwardManager().queryStatus().isSuccess();
        }
    }

    public static final class GreetingCheck extends BackgroundNetworkMonitor {

        public GreetingCheck(Context context) {
            super(context);
        }

        @Override
        public final boolean isOnline() {
            // Reports online when no BlacklistManager instance exists yet, or when fetching the
            // blacklist returns non-null.
            return (BlacklistManager.instance == null || BlacklistManager.getInstance().fetchBlacklist() != null);
        }
    }

    public static final class CallForwardCheck extends BackgroundNetworkMonitor {

        public CallForwardCheck(Context context) {
            super(context);
        }

        @Override
        public final boolean isOnline() {
            // Online means the greeting store synced from the server successfully.
            return new GreetingStore(getContext()).syncFromServer(getContext());
        }
    }

    public static final class ProfileCheck extends BackgroundNetworkMonitor {

        public ProfileCheck(Context context) {
            super(context);
        }

        @Override
        public final boolean isOnline() {
            // Online means the contextual models were fetched, i.e. the result is non-null.
            return ContextualManager.getInstance(getContext()).fetchContextualModels() != null;
        }
    }
}
