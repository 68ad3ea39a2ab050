package com.obrorio.speex.encode;

import android.support.v4.app.b_2;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Writes a header to the file, then encodes queued PCM into it on a background thread until stop
 * is called and the queue is empty.
 */
public final class SpeexEncoder {
    byte[] frameBuffer;
    final Speex speex;
    SpeexRecordListener listener;
    RandomAccessFile file;
    List<PcmFrame> pendingFrames;
    int sampleRate;
    PcmFrame currentFrame;
    int duration;
    private final Runnable worker;
    private final String path;
    private volatile boolean running;
    private final Object lock;

    final class PcmFrame {
        short[] samples;
        int sampleCount;
    }

    /**
     * rate replaces the 16000 default and goes into the header. Each encoder opens its own native
     * coder here.
     */
    public SpeexEncoder(final String path, final int rate, final SpeexRecordListener listener) {
        this.lock = new Object();
        this.file = null;
        this.speex = new Speex();
        this.sampleRate = 16000;
        this.duration = 0;
        this.listener = null;
        this.worker = new EncodeWorker(this);
        this.path = path;
        this.listener = listener;
        this.sampleRate = rate;
        this.pendingFrames = Collections.synchronizedList(new LinkedList<PcmFrame>());
        this.speex.initialize();
        // Holds one encoded frame; the worker passes 160 as its capacity on every encode call.
        this.frameBuffer = new byte[160];
    }

    /**
     * Returns false if already running. Also returns false, without starting the worker, if the
     * file cannot be opened or the header cannot be written.
     */
    public final Boolean start() {
        if (this.isRunning()) {
            return false;
        }
        try {
            final File filepath = new File(this.path);
            // Any earlier recording at this path is replaced.
            if (filepath.exists()) {
                filepath.delete();
            }
            this.file = new RandomAccessFile(this.path, "rw");
            try {
                final SpeexHeader header = new SpeexHeader();
                header.sampleRate = this.sampleRate;
                this.file.write(header.toBytes());
            }
            catch (IOException e2) {
                e2.printStackTrace();
                throw e2;
            }
        }
        catch (Exception e3) {
            e3.printStackTrace();
            if (this.file != null) {
                try {
                    this.file.close();
                }
                catch (IOException e4) {
                    e4.printStackTrace();
                }
            }
            return false;
        }
        // The flag must be set before the thread starts, because the worker loop exits at once if
        // it reads false.
        this.setRunning(true);
        new Thread(this.worker).start();
        return true;
    }

    /**
     * This only clears the flag. The worker then encodes the frames still queued, patches the
     * header and closes the file on its own thread.
     */
    public final void stop() {
        if (this.isRunning()) {
            this.setRunning(false);
        }
    }

    /**
     * data is 16-bit PCM and size is its byte count, so a frame holds size/2 samples. Zero-size
     * input is ignored.
     */
    public final void putPcmData(final long timestamp, final byte[] data, final int size) {
        if (size != 0) {
            final PcmFrame pcmframe = new PcmFrame();
            pcmframe.samples = b_2.b(data);
            pcmframe.sampleCount = size / 2;
            // The list is synchronized, so the recording thread can add while the worker removes.
            this.pendingFrames.add(pcmframe);
        }
    }

    private void setRunning(final boolean running) {
        synchronized (this.lock) {
            this.running = running;
            if (this.running) {
                this.lock.notify();
            }
        }
    }

    public final boolean isRunning() {
        synchronized (this.lock) {
            return this.running;
        }
    }
}
