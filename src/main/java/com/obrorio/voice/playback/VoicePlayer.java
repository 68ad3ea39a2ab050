/*
 * Shared voice-message player that coordinates a SpeexPlayer, the playback indicator, audio focus
 * and routing, and proximity-based earpiece switching. getInstance creates the single instance
 * once; each call also resets its mode flags, selects the progress-bar indicator and drops queued
 * plays. play and playWithAnimation first stop a running playback. A second request for the same
 * path acts as a toggle off; any other request records the path and runs a play task at once, or
 * pushes it onto pendingTasks while isPlaying is set. ProximityListener and ProximityResetTask
 * read and change the package-private sensor, wake lock and route fields.
 */
package com.obrorio.voice.playback;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.speex.playback.SpeexPlayListener;
import com.obrorio.speex.playback.SpeexPlayer;
import com.obrorio.util.AppHelper;

import android.support.v4.app.b_2;

import java.io.File;
import java.util.ArrayList;
import java.util.Stack;

/**
 * 声音播放单例，
 */

public final class VoicePlayer
{



    private static VoicePlayer instance;

    /**
     * Always the application context, so the long-lived instance does not hold on to an activity.
     */
    Context context;

    private int maxBubbleWidth;

    /**
     * Current playback, or null after stop; ProximityListener rewinds it on an earpiece switch and
     * showAnimation reads its duration.
     */
    SpeexPlayer player;

    /**
     * When true, play and playWithAnimation push their task onto pendingTasks instead of running
     * it.
     */
    boolean isPlaying;

    private ArrayList<StateListener> stateListeners;

    /**
     * Last AudioModeTask posted by switchAudioRoute, kept so a newer route request can cancel it
     * if it has not run yet.
     */
    private Runnable routeTask;

    /**
     * Play tasks waiting while isPlaying is true, newest on top; its monitor also guards
     * stateListeners.
     */
    Stack<Runnable> pendingTasks;

    /**
     * Created in the constructor, so it uses the Looper of the thread that first calls
     * getInstance; route changes and the proximity reset run there.
     */
    Handler handler;



    /**
     * Set from getInstance's isSpeakerOn argument and from setEarpieceMode.
     */
    boolean earpieceMode;

    boolean normalPlayMode;



    boolean active;

    /**
     * Peak absolute change per axis since the baseline, in whole units; summed by isDeviceMoved.
     */
    int[] accelerations;

    /**
     * Baseline accelerometer reading per axis; all zeros means no baseline has been taken yet.
     */
    int[] firstAccelerations;

    /**
     * Distance below which the phone counts as near. It comes from the sensor's maximum range but
     * never goes above 5, and stays 0 when there is no proximity sensor, so nothing counts as
     * near.
     */
    float maxRange;



    // 是否处于靠近听筒的状态
    boolean proximityNear;

    /**
     * Keeps registration to once and lets release tell whether the listener still has to be
     * removed.
     */
    boolean sensorRegistered;

    VoiceAnimationController animationController;

    AudioManager audioManager;

    SensorManager sensorManager;

    Sensor accelerometerSensor;

    Sensor proximitySensor;

    static SpeexPlayListener createPlaybackListener(VoicePlayer voicePlayer, String path, PlayCallback callback)
    {

        return new PlaybackCallback(voicePlayer, callback, path);

    }



    /**
     * Registers for both sensors only when both exist and nothing is registered yet, so on a
     * device missing either sensor there is no earpiece switching.
     */
    static void registerProximitySensor(VoicePlayer voicePlayer)
    {

        if (voicePlayer.hasProximitySensor() && !voicePlayer.sensorRegistered && voicePlayer.hasAccelerometer())
        {

            voicePlayer.sensorManager.registerListener(voicePlayer.proximityListener, voicePlayer.accelerometerSensor,
                    SensorManager.SENSOR_DELAY_NORMAL);

            voicePlayer.sensorManager.registerListener(voicePlayer.proximityListener, voicePlayer.proximitySensor,
                    SensorManager.SENSOR_DELAY_NORMAL);

            voicePlayer.sensorRegistered = true;

        }

    }



    public VoicePlayer(Context ctx)
    {

        context = ctx.getApplicationContext();

        handler = new Handler();

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

        accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

        if (hasProximitySensor())
        {

            // Example: a sensor reporting a maximum range of 8 gives maxRange 5, while one
            // reporting 1 keeps 1, so only a reading of 0 counts as near.
            maxRange = proximitySensor.getMaximumRange();


            if (maxRange > 5.0f)
            {

                maxRange = 5.0f;

            }

        }

        if (hasAccelerometer())
        {

            AppLogger.info("accelerometerSensor.getMaximumRange() " + accelerometerSensor.getMaximumRange());

        }

        // Proximity wake lock that ProximityListener acquires on a near reading and releases on a
        // far one.
        wakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).newWakeLock(
                PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "android.sensor.proximity");

        // One entry per accelerometer axis; the accelerometer branch assumes events carry no more
        // than three values.
        accelerations = (new int[]{0, 0, 0});

        firstAccelerations = (new int[]{0, 0, 0});

        pendingTasks = new Stack();

        animationController = new VoiceAnimationController();

        AppLogger.info("SettingUtil.getValue(SettingUtil.IS_NORMAL_PLAY_MODE,true) "
                + AppHelper.getBoolean("is_normal_play_mode", true));

        normalPlayMode = AppHelper.getBoolean("is_normal_play_mode", true);



        int horizontalMargin = b_2.a(context, 16F);

        int maxScreenWidth = b_2.g(context);

        int margin = context.getResources().getDimensionPixelSize(R.dimen.message_view_margin);

        // Value returned by getMaxBubbleWidth: b_2.g(context), less b_2.a(context, 16F) and the
        // message_view_margin dimension, computed once at construction.
        maxBubbleWidth = maxScreenWidth - horizontalMargin - margin;



        stateListeners = new ArrayList();

    }

    PowerManager.WakeLock wakeLock;

    /**
     * Path of the latest play request; when it is empty, a far proximity reading unregisters the
     * sensors.
     */
    String currentPath;

    /**
     * Sums the per-axis peak deviations and reports movement when the total is at least 12; for
     * example, peaks {5, 4, 3} give 12 and count, while {5, 4, 2} give 11 and do not.
     */
    boolean isDeviceMoved()
    {

        int value = 0;

        int i;

        boolean flag;


        for (i = accelerations.length - 1; i >= 0; i--)
        {

            AppLogger.info((new StringBuilder("accelerations[ ")).append(i).append(" ] ").append(accelerations[i])
                    .append(" firstAccelerations[ ").append(i).append(" ] ").append(firstAccelerations[i]).toString());

            value = value + accelerations[i];

        }

        AppLogger.info((new StringBuilder("value ")).append(value).toString());


        if (value >= 12)
        {

            flag = true;

        } else
        {

            flag = false;

        }

        return flag;

    }



    /**
     * Clears both the peaks and the baseline, so the next accelerometer event becomes a new
     * baseline.
     */
    void resetAccelerations()
    {

        AppLogger.info("resetAcceleration");


        for (int i = accelerations.length - 1; i >= 0; i--)
        {

            accelerations[i] = 0;

            firstAccelerations[i] = 0;

        }

    }



    /**
     * One listener instance handles both sensors, so registering and unregistering always act on
     * the pair.
     */
    SensorEventListener proximityListener = new ProximityListener(this);





    /**
     * Calls each listener on the caller's thread while holding the pendingTasks lock; a listener
     * must not add or remove listeners from inside onStateChanged, since the list is being
     * iterated.
     */
    void notifyStateListeners(boolean isplaying)
    {

        synchronized (pendingTasks)
        {

            for (StateListener statelistener : stateListeners)
            {

                if (statelistener != null)
                {

                    statelistener.onStateChanged(isplaying);

                }

            }

        }

    }



    /**
     * Lazy creation here is not synchronized, so first use is expected from a single thread. Every
     * call also forces indicator type 3 and empties the pending queue, which discards plays queued
     * by earlier callers.
     */
    public static VoicePlayer getInstance(Context context, boolean isSpeakerOn)
    {

        if (instance == null)
        {

            instance = new VoicePlayer(context);

        }

        instance.earpieceMode = isSpeakerOn;

        instance.active = true;

        instance.animationController.setState(3);

        instance.clearPendingTasks();

        return instance;

    }



    public final void clearPending(boolean clear)
    {

        clearPendingTasks();

    }



    /**
     * Returns "" for an empty path, when external storage is not in the mounted state, or when
     * b_2.d returns null; otherwise it returns the path of the File from b_2.d.
     */
    public final String getFilePath(String filePath)
    {

        boolean isEmpty;

        String filePath1;



        isEmpty = TextUtils.isEmpty(filePath);


        if (!isEmpty)
        {

            if ("mounted".equals(Environment.getExternalStorageState()))
            {

                File file = b_2.d(context, filePath);


                if (file == null)
                {

                    filePath1 = "";

                } else
                {

                    filePath1 = file.getPath();

                }

            } else
            {

                filePath1 = "";

            }

        } else
        {

            filePath1 = "";

        }

        return filePath1;

    }



    /**
     * Follows the same toggle and queue rules as play, but also passes the view v and the int i to
     * PlayWithViewTask.
     */
    public final void playWithAnimation(String s, PlayCallback playcallback, View v, int i)
    {

        File file;

        boolean isEmpty;

        isEmpty = TextUtils.isEmpty(s);


        if (isEmpty)
        {

            AppLogger.info((new StringBuilder("TextUtils.isEmpty(filePath) ")).append(s).toString());

            return;

        }

        file = b_2.d(context, s);


        // A null file ends the request before anything is stopped, so a running playback
        // continues.
        if (file == null)
        {

            AppLogger.info((new StringBuilder("file == null file[")).append(s).append("] not exist").toString());

            return;

        }

        AppLogger.info((new StringBuilder("curFilePath:")).append(currentPath).append("文件是否存在:").append(file.exists())
                .append(",大小：").append(file.length()).append(",路径").append(file.getPath()).toString());

        // Example: a request for the path already playing stops it and returns, while a request
        // for another path stops the current playback and goes on to start the new one.
        if (isPlayerActive())
        {

            stop();


            if (s.equals(currentPath))
            {

                return;

            }

        }

        currentPath = s;

        Runnable task = new PlayWithViewTask(this, s, v, i, playcallback);



        // Checking and queueing happen under the stack lock, so a task is never both run and
        // pushed.
        synchronized (pendingTasks)
        {

            if (!isPlaying)
            {

                task.run();

            } else
            {

                pendingTasks.push(task);

            }

        }

    }



    /**
     * Plays the file at s. It stops any running playback and returns if s was that playback's
     * path; otherwise it records s and runs a PlayTask at once, unless isPlaying is set, in which
     * case the task waits on pendingTasks.
     */
    public final void play(String s, PlayCallback playcallback)

    {

        if (TextUtils.isEmpty(s))
        {

            AppLogger.info((new StringBuilder("TextUtils.isEmpty(path) path ")).append(s).toString());

            return;

        }

        Runnable runnable;

        if (isPlayerActive())
        {

            stop();


            // Only checked when something was running, so asking again for a path that already
            // finished starts it again.
            if (s.equals(currentPath))
            {

                return;

            }

        }

        currentPath = s;

        runnable = new PlayTask(this, s, playcallback);



        synchronized (pendingTasks)
        {

            AppLogger.info((new StringBuilder("1 play isPlay ")).append(isPlaying).append(" playTasks.size() ")
                    .append(pendingTasks.size()).toString());


            if (!isPlaying)
            {

                runnable.run();

            } else
            {

                pendingTasks.push(runnable);

            }

            AppLogger.info((new StringBuilder("2 play isPlay ")).append(isPlaying).append(" playTasks.size() ")
                    .append(pendingTasks.size()).toString());

        }

    }



    /**
     * Drops queued play tasks; a playback that has already started is not affected.
     */
    public final void clearPendingTasks()
    {

        synchronized (pendingTasks)
        {

            if (!pendingTasks.isEmpty())
            {

                pendingTasks.clear();

            }

        }

    }



    /**
     * Active means a player exists and reports isRunning; a player that is kept but has stopped
     * counts as inactive.
     */
    public final boolean isPlayerActive()
    {

        boolean isActive = false;

        if (player != null &&  player.isRunning()) {
            isActive = true;
        }

        return isActive;
    }



    /**
     * False for a null path, for a different path, or when nothing is running.
     */
    public final boolean isPlayingPath(String path)
    {

        if (path != null)
        {

            boolean isActive;

            isActive = isPlayerActive();

            if (isActive && path.equals(currentPath))
            {

                return true;

            }

        }

        return false;

    }



    /**
     * Ignored while proximityNear is true, which covers the earpiece period and 320 ms after the
     * phone moves away. Otherwise it stops a running player and always drops the player reference.
     */
    public final void stop()
    {

        boolean isActive;

        if (proximityNear)
        {

            AppLogger.info("isScreenDim() return");

            return;

        }

        AppLogger.info("stop");

        isActive = isPlayerActive();

        if (player != null && isActive)
        {

            player.stop();

        }

        player = null;

    }



    public final void setCurrentPath(String curPath)
    {

        currentPath = curPath;

    }



    /**
     * Unregisters only when both sensors exist and are registered, nothing is playing and the wake
     * lock is free. Otherwise it logs and keeps them, so a held earpiece switch can still be
     * undone by a far reading.
     */
    void unregisterProximitySensor()
    {

        boolean isActive;



        if (hasProximitySensor() && sensorRegistered && hasAccelerometer())
        {

            isActive = isPlayerActive();

            if ((player == null || !isActive) && !wakeLock.isHeld())
            {

                sensorManager.unregisterListener(proximityListener);

                sensorRegistered = false;

                AppLogger.info("unRegistProximitySensor sucessful");

                return;

            }

            AppLogger.info("unRegistProximitySensor return !!!!!sucessful");

        }

    }



    /**
     * True only for a sensor whose reported type is proximity; null means the device has none.
     */
    boolean hasProximitySensor()
    {

        boolean flag = true;

        if (proximitySensor == null || proximitySensor.getType() != Sensor.TYPE_PROXIMITY)
        {

            flag = false;

        }

        return flag;

    }



    boolean hasAccelerometer()
    {

        boolean flag = true;

        if (accelerometerSensor == null || accelerometerSensor.getType() != Sensor.TYPE_ACCELEROMETER)
        {

            flag = false;

        }

        return flag;

    }



    /**
     * When b_2.f returns true for the context, the route is left unchanged. Otherwise any route
     * task not yet run is cancelled and a new AudioModeTask with the requested flag is posted, so
     * quick successive calls leave only the last one pending.
     */
    void switchAudioRoute(boolean isSpeakerPhoneOn)
    {

        if (b_2.f(context))
        {

            AppLogger.info((new StringBuilder("AndroidUtils.isHeadSetOn(context) normal ")).append(isSpeakerPhoneOn).toString());


        } else
        {

            handler.removeCallbacks(routeTask);

            routeTask = new AudioModeTask(this, isSpeakerPhoneOn);

            handler.post(routeTask);

        }

    }



    /**
     * Transient focus request on the ring stream with no listener, made when playback moves back
     * from the earpiece.
     */
    void requestRingAudioFocus()
    {

        audioManager.requestAudioFocus(null, AudioManager.STREAM_RING, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

    }



    /**
     * Transient focus request on the voice call stream, made when the earpiece takes over.
     */
    void requestVoiceCallAudioFocus()
    {

        audioManager.requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

    }



    /**
     * Earpiece playback: focus for the call stream, other audio stays silent meanwhile.
     */
    void requestAudioFocusExclusive()
    {

        audioManager.requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE);

    }



    /**
     * Speaker playback: plain focus for the music stream that SpeexPlayer writes to.
     */
    void requestAudioFocusGain()
    {

        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

    }



    /**
     * Lets the proximity and accelerometer sensors move a speaker playback to the earpiece when
     * the phone is held to the ear (ProximityListener).
     */
    void setAudioModeInCall()
    {

        registerProximitySensor(this);

    }



    SpeexPlayListener createPlaybackCallback(String path, PlayCallback callback)
    {

        return createPlaybackListener(this, path, callback);

    }



    /**
     * Abandons focus for the null listener, the same null listener that every request method here
     * passes.
     */
    void abandonAudioFocus()
    {

        audioManager.abandonAudioFocus(null);

    }



    public final int getMaxBubbleWidth()
    {

        return maxBubbleWidth;

    }



    /**
     * Does nothing without a current player. Otherwise it binds the indicator to v, passes
     * animatortype as the indicator's state, sets its maximum from the playback duration and
     * starts it.
     */
    public final void showAnimation(View v, int animatortype)
    {

        long absPosition;
        // Read once into a local, so the calls below use the same player even if the field changes
        // meanwhile.
        SpeexPlayer player = this.player;

        if (player != null)
        {

            AppLogger.info("player.getDuration() " + player.getDuration());

            animationController.bindView(v);

            animationController.setAnimationState(animatortype);

            // Math.abs turns a negative duration into its size: -4500 gives a maximum of 4500,
            // while 75000 is cut to 60000.
            absPosition = Math.abs(player.getDuration());


            // 进度条最大值不超过 60 秒
            if (absPosition <= 60000L)
            {

                animationController.setMax((int) absPosition);

            } else
            {

                animationController.setMax(60000);

            }

            animationController.startAnimation();

        }

    }



    public final void stopAnimation()
    {

        animationController.stopAnimation();

    }



    public final void setEarpieceMode(boolean isSpeaker)
    {

        earpieceMode = isSpeaker;

    }



    public final void setNormalPlayMode(boolean isNormal)
    {

        normalPlayMode = isNormal;

    }



    public final boolean isNormalPlayMode()
    {

        return normalPlayMode;

    }



    public final void setActive(boolean isActive)
    {

        active = isActive;

    }



    /**
     * Null listeners and ones already present are ignored, so each listener is called at most once
     * per notification.
     */
    public final void addStateListener(StateListener statelistener)
    {

        if (statelistener != null)
        {

            synchronized (pendingTasks)
            {

                if (!stateListeners.contains(statelistener))
                {

                    stateListeners.add(statelistener);

                }

            }

        }

    }



    public final void removeStateListener(StateListener statelistener)
    {

        synchronized (pendingTasks)
        {

            stateListeners.remove(statelistener);

        }

    }



    /**
     * Undoes what playback set up: indicator resources, queued plays, sensors, speaker route,
     * audio focus and wake lock. The instance itself stays, so getInstance returns it again.
     */
    public final void release()
    {

        animationController.release();

        clearPendingTasks();

        unregisterProximitySensor();

        // Removes the sensors even when unregisterProximitySensor kept them because playback was
        // running or the wake lock was held.
        if (sensorRegistered)
        {

            sensorManager.unregisterListener(proximityListener);

            sensorRegistered = false;

        }

        switchAudioRoute(true);

        abandonAudioFocus();



        // Checked first because releasing a wake lock that is not held throws.
        if (wakeLock.isHeld())
        {

            wakeLock.release();

        }

    }



    public final VoiceAnimationController getAnimationController()
    {

        return animationController;

    }



    public interface PlayCallback
    {

        void onProgress(long l);

        void onStart(String s);

        void onEnd(String s);

    }



    /**
     * Told true when playback moves to the earpiece and false when it moves back.
     */
    public interface StateListener
    {

        void onStateChanged(boolean flag);

    }



}
