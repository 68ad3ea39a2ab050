/*
 * Moves voice playback between speaker and earpiece as the phone is raised to or lowered from the
 * ear. Accelerometer events build a per-axis peak deviation from a baseline reading. A proximity
 * reading below VoicePlayer.maxRange counts as near only if that deviation shows the device moved,
 * and it then switches to the earpiece route under a proximity wake lock. Moving away reverses
 * this, resets the acceleration data and, if no path is set, unregisters the sensors; all state
 * lives in VoicePlayer's package fields.
 */
package com.obrorio.voice.playback;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.text.TextUtils;

import android.support.v4.app.b_2;

import com.jaldedor.log.AppLogger;

final class ProximityListener implements SensorEventListener
{



    private VoicePlayer voicePlayer;



    ProximityListener(VoicePlayer voiceplayer)
    {

        voicePlayer = voiceplayer;

    }



    @Override
    public final void onSensorChanged(SensorEvent sensorevent)
    {

        boolean isHeadsetOn;

        // When b_2.f returns true for the player's context, every sensor event is ignored, so no
        // route or wake lock change happens.
        isHeadsetOn = b_2.f(voicePlayer.context);


        if (isHeadsetOn)
        {

            AppLogger.info("AndroidUtils.isHeadSetOn(context) return");

            return;

        }

        // Used only by the accelerometer branch, to count baseline axes that are still 0.
        int zeroCount = 0;


        switch (sensorevent.sensor.getType())
        {

            default:
                return;



            case Sensor.TYPE_PROXIMITY:

                // The reading is truncated, so 3.9 becomes 3; with maxRange capped at 5, readings
                // 0 to 4 count as near.
                int i = (int) sensorevent.values[0];

                AppLogger.info((new StringBuilder(String.valueOf(i < voicePlayer.maxRange ? "靠近" : "远离")))
                        .append(" 当前距离 ").append(i).append(" maxRange ").append(voicePlayer.maxRange)
                        .append(" wakeLock.isHeld() ").append(voicePlayer.wakeLock.isHeld()).toString());


                if (i < voicePlayer.maxRange)
                {

                    // Needs movement since the last reset, and acts once per approach: while the
                    // wake lock is held, later near readings change nothing.
                    if (voicePlayer.isDeviceMoved() && !voicePlayer.wakeLock.isHeld())
                    {

                        voicePlayer.requestVoiceCallAudioFocus();

                        voicePlayer.switchAudioRoute(false);

                        AppLogger.info("wakeLock.acquire()");

                        voicePlayer.wakeLock.acquire();


                        if (voicePlayer.player != null)
                        {

                            // Playback restarts from the beginning after the switch to the
                            // earpiece.
                            voicePlayer.player.seekTo(0L);

                        }

                        voicePlayer.notifyStateListeners(true);

                        // While this is true, VoicePlayer.stop returns without stopping.
                        voicePlayer.proximityNear = true;

                    }

                } else
                {

                    // Only undoes an earpiece switch that was actually made.
                    if (voicePlayer.wakeLock.isHeld())
                    {

                        voicePlayer.requestRingAudioFocus();


                        voicePlayer.switchAudioRoute(true);

                        AppLogger.info("wakeLock.release()");

                        voicePlayer.wakeLock.release();

                        voicePlayer.notifyStateListeners(false);

                        // proximityNear stays true for 320 ms after moving away, so stop is still
                        // ignored until ProximityResetTask runs.
                        voicePlayer.handler.postDelayed(new ProximityResetTask(voicePlayer), 320L);

                    }

                    // Runs on every far reading, so the next approach needs fresh movement to pass
                    // isDeviceMoved.
                    voicePlayer.resetAccelerations();


                    // With no current path the sensors are released, though
                    // unregisterProximitySensor still keeps them while the player runs or the wake
                    // lock is held.
                    if (TextUtils.isEmpty(voicePlayer.currentPath))
                    {

                        voicePlayer.unregisterProximitySensor();

                    }

                }

                break;


            case Sensor.TYPE_ACCELEROMETER:
                // 首次取样时记录初始加速度，之后记录各轴相对初始值的最大变化量
                int k = voicePlayer.firstAccelerations.length - 1;
                while (true) {
                    if (k < 0) {
                        boolean zeroLength;
                        // A baseline is taken when all three stored axes are 0, which is the state
                        // after construction or resetAccelerations; if every axis of that reading
                        // truncates to 0, the next event is taken as the baseline again.
                        if (zeroCount == voicePlayer.firstAccelerations.length) {
                            zeroLength = true;
                        } else {
                            zeroLength = false;
                        }
                        if (zeroLength) {
                            int l = sensorevent.values.length - 1;
                            while (true) {
                                if (l < 0) {
                                    break;
                                }
                                int i1 = (int) sensorevent.values[l];
                                // values must hold no more entries than firstAccelerations, which
                                // has 3, or this index goes out of bounds.
                                voicePlayer.firstAccelerations[l] = i1;
                                AppLogger.info("firstAccelerations[ " + l + " ] " + voicePlayer.firstAccelerations[l] +
                                        " accelerations[ " + l + " ] " + voicePlayer.accelerations[l]);
                                l--;
                            }
                        } else {
                            int j1 = sensorevent.values.length - 1;
                            while (true) {
                                if (j1 < 0) {
                                    break;
                                }
                                int k1 = (int) sensorevent.values[j1];
                                // Example: baseline {0, 9, 2} and reading {3.7, 9.8, -1.2}
                                // truncate to {3, 9, -1} and give deviations {3, 0, 3}; each
                                // deviation is stored only if it beats that axis's peak.
                                int l1 = Math.abs(k1 - voicePlayer.firstAccelerations[j1]);
                                if (l1 > voicePlayer.accelerations[j1]) {
                                    voicePlayer.accelerations[j1] = l1;
                                }
                                j1--;
                            }
                        }
                        break;
                    }
                    if (voicePlayer.firstAccelerations[k] == 0) {
                        zeroCount++;
                    }

                    k--;
                }


        }

    }



    @Override
    public final void onAccuracyChanged(Sensor sensor1, int i)
    {

    }



}
