/*
 * Runs on its own thread and turns queued 16-bit PCM into encoded frames in the encoder's open
 * file. It reads and writes SpeexEncoder's package fields directly: it takes frames from
 * pendingFrames, encodes each 160-sample slice through speex into frameBuffer, and appends the
 * bytes to file. SpeexEncoder.start opens the file and writes the header before it launches this
 * thread. After stop clears the flag and the queue drains, the worker patches the header, closes
 * the file and calls the listener.
 */
package com.obrorio.speex.encode;

import android.os.Build;
import android.os.Process;
import android.support.v4.app.b_2;

import com.jaldedor.log.AppLogger;

/**
 * Drains the encoder's frame queue until the encoder is stopped and the queue is empty, writes
 * each encoded frame, then patches the header and reports the duration.
 */
final class EncodeWorker implements Runnable {
    private SpeexEncoder encoder;
    
    EncodeWorker(final SpeexEncoder encoder) {
        super();
        this.encoder = encoder;
    }
    
    @Override
    public final void run() {
        // Sum of the byte counts speex returns, later written at SpeexHeader.SIZE_OFFSET.
        int totalSpxSize = 0;
        float totalPcmSize = 0.0f;
        AppLogger.info(new StringBuilder().append("Build.BRAND ").append(Build.BRAND).append(" Build.MODEL ").append(Build.MODEL).toString());
        // The priority boost is skipped only on the Samsung S5830i
        if(!"samsung".equalsIgnoreCase(Build.BRAND) || !"s5830i".equalsIgnoreCase(Build.MODEL)) {
            AppLogger.info("setThreadPriority");
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
        }

        // When the queue is empty it polls every 200 ms. Frames still queued after stop are
        // encoded before it exits.
        while(this.encoder.isRunning() || this.encoder.pendingFrames.size() > 0) {
            if(this.encoder.pendingFrames.size() > 0) {
                this.encoder.currentFrame = this.encoder.pendingFrames.remove(0);
                // An exception anywhere in this frame drops the rest of the frame, and the loop
                // moves on to the next queued one.
                try {
                    // Two bytes per 16-bit sample, so a 480-sample frame adds 960.
                    totalPcmSize += this.encoder.currentFrame.sampleCount << 1;
                    short[] buffer = new short[160];
                    // Only whole 160-sample slices are encoded. From 500 samples three slices go
                    // through, and the last 20 still count toward the duration.
                    int frameCount = this.encoder.currentFrame.sampleCount / 160;

                    for(int i = 0; i < frameCount; ++i) {
                        System.arraycopy(this.encoder.currentFrame.samples, i * 160, buffer, 0, 160);
                        // frameBuffer is reused for every slice, so its bytes are written before
                        // the next encode overwrites them.
                        int encodedSize = this.encoder.speex.encode(buffer, 0, this.encoder.frameBuffer, 160);
                        totalSpxSize += encodedSize;
                        if(encodedSize > 0) {
                            // A failed write loses only this slice, and encoding goes on with the
                            // next one.
                            try {
                                this.encoder.file.write(this.encoder.frameBuffer, 0, encodedSize);
                            }
                            catch(Exception exceptionInner) {
                                exceptionInner.printStackTrace();
                            }
                        }
                    }
                }
                catch(Exception exception3) {
                    exception3.printStackTrace();
                }
            }
            else {
                try {
                    Thread.sleep(200L);
                }
                catch(InterruptedException exception4) {
                    exception4.printStackTrace();
                }
            }
        }

        try {
            // Seconds = PCM bytes / (rate × 2): 32000 bytes at 16000 Hz gives 1.0, stored as 1000
            // ms.
            float duration = totalPcmSize / (float)(this.encoder.sampleRate << 1);
            this.encoder.duration = (int)(1000 * duration);

            // Patch the encoded size and the duration into the header written at start
            try {
                this.encoder.file.seek(SpeexHeader.SIZE_OFFSET);
                b_2.a(this.encoder.file, totalSpxSize);
                this.encoder.file.seek(SpeexHeader.DURATION_OFFSET);
                b_2.a(this.encoder.file, this.encoder.duration);
            }
            catch(Exception exception2) {
                exception2.printStackTrace();
            }

            // Kept apart from the patch, so the file is still closed when patching throws.
            try {
                if(this.encoder.file != null) {
                    this.encoder.file.close();
                }
            }
            catch(Exception exception) {
                exception.printStackTrace();
            }
        }
        catch(Exception exception5) {
            exception5.printStackTrace();
        }

        // The callback runs on this worker thread after the file is closed, even if patching
        // failed.
        if(this.encoder.listener != null) {
            this.encoder.listener.onEncoded(this.encoder.duration);
        }
    }
}
