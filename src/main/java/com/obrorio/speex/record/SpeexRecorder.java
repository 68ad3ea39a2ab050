/*
 * Records microphone audio into a Speex file as a SpeechEngine. start checks storage, creates a
 * SpeexEncoder for a new audio path with this object as its listener, starts it and then runs
 * RecordTask on a new thread. stop clears the recording flag and releases the AudioRecord, which
 * ends the capture loop. recording is guarded by stateLock and the AudioRecord by recordLock, both
 * shared with RecordTask. onEncoded chooses the outcome from the stopped flag and the duration.
 */
package com.obrorio.speex.record;

import android.content.Context;
import android.media.AudioRecord;

import com.obrorio.speex.SpeechCallback;
import com.obrorio.speex.SpeechEngine;
import com.obrorio.speex.encode.SpeexEncoder;
import com.obrorio.speex.encode.SpeexRecordListener;

/**
 * <p>Speex语音录制类</p>
 *
 */

public final class SpeexRecorder extends SpeechEngine implements SpeexRecordListener {
	
	/**
	 * 采样率
	 */
	int sampleRate = 16000;
	/**
	 * Volatile and also read and written under stateLock; RecordTask polls it once per read.
	 */
	private volatile boolean recording;
	/**
	 * True only after cancel; start resets it to false.
	 */
	private boolean stopped;
	AudioRecord audioRecord;
	SpeexEncoder encoder;
	private final Object stateLock = new Object();
	long startTime = 0;
	long endTime = 0;

	int frameSize = 0;
	int bitsPerSample = 16;
	final Object recordLock = new Object();
	
	
	public SpeexRecorder(Context context) {
		super(context);
		
		sampleRate = 16000;
		// Samples in 20 ms: 16000 * 20 / 1000 = 320.
		frameSize = sampleRate * 20 / 1000;
	}
	
	@Override
	public final void start(SpeechCallback callback) {
		this.callback = callback;
		
		// When checkStorage fails, start returns without recording or posting anything.
		if (this.checkStorage()) {
			// The encoder calls back onEncoded on this recorder.
			encoder = new SpeexEncoder(createAudioPath(), sampleRate, this);
			stopped = false;
			
			try {
				// Set before encoder.start and cleared again if the encoder fails, which posts
				// message 2 with arg 12.
				setRecording(true);
				if (!encoder.start()) {
					setRecording(false);
					handler.sendMessage(handler.obtainMessage(2, 12,
							0, "缺少存储卡，语音功能暂不可用"));
					return;
				}
				// recordTask is a single Runnable reused for every start, each time on a new
				// Thread.
				new Thread(recordTask).start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 停止录音
	 */
	@Override
	public final void stop() {
		// Clearing the flag first lets the loop exit at its next check; the release under
		// recordLock makes its null check break if it is still inside.
		setRecording(false);
		
		releaseRecorder();
	}
	
	private void setRecording(boolean recording) {
		synchronized (this.stateLock) {
			this.recording = recording;
			if (this.recording) {
				this.stateLock.notify();
			}
		}
	}
	
	/**
	 * 
	 * @Title: isRecording
	 * @Description: 是否在录音状态
	 * @return boolean
	 */
	public final boolean isRecording() {
		synchronized (stateLock) {
			return recording;
		}
	}
	
	private final Runnable recordTask = new RecordTask(this);
	
	/**
	 * A failing stop is caught so release still runs; nulling the field makes repeated calls do
	 * nothing.
	 */
	final void releaseRecorder() {
		synchronized (recordLock) {
			if (audioRecord != null) {
				try {
					audioRecord.stop();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				audioRecord.release();
				audioRecord = null;
			}
		}
	}
	
	@Override
	public final void onEncoded(int duration) {
		this.duration = duration;
		// A cancelled recording posts message 4 and deletes its file whatever its length.
		if (stopped) {
			handler.sendEmptyMessage(4);
			deleteAudioFile();
		} else {
			// Recordings under one second are discarded: 800 ms deletes the file and posts message
			// 2 with arg 12, while 1500 ms posts message 1.
			if (duration < 1000) {
				deleteAudioFile();
				handler.sendMessage(handler.obtainMessage(2,
						12, 0, "录音时间过短"));
			} else {
				handler.sendEmptyMessage(1);
			}
		}
	}
	
	@Override
	public final void cancel() {
		// stopped must be set before stop so onEncoded treats this as a cancel.
		stopped = true;
		stop();
	}
}
