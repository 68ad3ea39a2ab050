/*
 * Runs a SpeexRecorder's capture loop on its own thread. It sizes and opens a mono 16-bit
 * AudioRecord under recordLock, then reads one frame of bytes per pass while recording, hands each
 * read to the encoder and posts a 0 to 100 level. It reports through recorder.handler with message
 * 0 when capture starts, 2 with arg 16 on failure and 3 with the level. After the loop it releases
 * the recorder and stops the encoder.
 */
package com.obrorio.speex.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder.AudioSource;
import android.os.Process;

import android.support.v4.app.b_2;

/**
 * <p>录音线程</p>
 */

final class RecordTask implements Runnable {

	private SpeexRecorder recorder;
	
	RecordTask(SpeexRecorder recorder) {
		this.recorder = recorder;
	}
	
	@Override
	public final void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
		
		// Ten frames in bytes, e.g. 320 * 10 * 16 / 8 = 6400, raised to the platform minimum when
		// smaller.
		int recordBufferSize = recorder.frameSize * 10 * recorder.bitsPerSample / 8;
		final int minBufferSize = AudioRecord.getMinBufferSize(recorder.sampleRate,
				AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		if (recordBufferSize < minBufferSize) {
			recordBufferSize = minBufferSize;
		}
		
		// Holds one frame per read: 320 samples at 16 bits is 640 bytes.
		final byte[] buffer = new byte[recorder.frameSize * recorder.bitsPerSample / 8];
		
		// Drops any AudioRecord left from an earlier run before creating a new one.
		recorder.releaseRecorder();
		
		synchronized (recorder.recordLock) {
			recorder.audioRecord = new AudioRecord(AudioSource.MIC,
					recorder.sampleRate,
					AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT,
					recordBufferSize);
			
			// A failed startRecording posts message 2 and returns before message 0, the loop and
			// encoder.stop.
			try {
				recorder.audioRecord.startRecording();
			} catch (Exception e) {
				e.printStackTrace();
				recorder.handler.sendMessage(recorder.handler.obtainMessage(
						2,
						16, 0,
						"录音功能受限无法录制留言"));
				return;
			}
		}
		
		recorder.handler.sendEmptyMessage(0);
		recorder.startTime = System.currentTimeMillis();
		
		int read = 0;
		int totalRead = 0;
		int recordDetectionCounter = 0;
		while (recorder.isRecording()) {
			++recordDetectionCounter;
			
			synchronized (recorder.recordLock) {
				// stop can release the recorder concurrently, so the null check under recordLock
				// ends the loop instead of reading a released object.
				if (recorder.audioRecord == null) {
					break;
				}
				
				read = recorder.audioRecord.read(buffer, 0, buffer.length);
			}
			
			// Negative error codes from read post the failure message and stop capture.
			if (read == AudioRecord.ERROR_INVALID_OPERATION
					|| read == AudioRecord.ERROR_BAD_VALUE
					|| read == AudioRecord.ERROR) {
				recorder.handler.sendMessage(recorder.handler.obtainMessage(
						2,
						16, 0,
						"录音功能受限无法录制留言"));
				break;
			}
			
			// 跳过前两次读取的数据
			if(recordDetectionCounter <= 2){
				continue;
			}
			
			// 超过1秒仍读不到数据，视为录音受限
			totalRead += read;
			// totalRead stays 0 only while every counted read returned nothing; once more than
			// 1000 ms have passed since startTime, capture is treated as blocked.
			if(totalRead == 0){
				long intervalTime = System.currentTimeMillis() - recorder.startTime;
				if (intervalTime > 1 * 1000) {
					recorder.handler.sendMessage(recorder.handler.obtainMessage(
							2,
							16, 0,
							"录音功能受限无法录制留言"));
					break;
				}
			}
			
			recorder.encoder.putPcmData(System.currentTimeMillis(), buffer, read);
			
			// 计算音量
			short[] tempShorts = b_2.b(buffer);
			// Level is the mean absolute sample divided by 50, capped at 100: a mean of 3000 gives
			// 60, a mean of 6000 gives 120 and is capped to 100.
			int v = 0, len = read / 2;
			for (int i = 0; i < len; i++) {
				v += Math.abs(tempShorts[i]);
			}
			if (len != 0) {
				v = v / len / 50;
				if (v > 100) {
					v = 100;
				}
			} else {
				v = 0;
			}
			
			recorder.handler.sendMessage(recorder.handler.obtainMessage(3, v));
			}
		
		// Releasing here also covers loops ended by an error break rather than by stop.
		recorder.endTime = System.currentTimeMillis();
		recorder.releaseRecorder();
		long duration = (recorder.endTime - recorder.startTime);
		
		recorder.encoder.stop();
	}
	
}
