/*
 * Converts played-byte counts posted by a SpeexPlayer's play thread into elapsed milliseconds and
 * passes them to its listener on this handler's thread.
 */
package com.obrorio.speex.playback;

import android.os.Handler;
import android.os.Message;

/**
 * <p>消息处理器,处理播放进度</p>
 */

final class PlayerHandler extends Handler {
	/**
	 * 播放器对象
	 */
	private SpeexPlayer speexPlayer;

	/**
	 * 构造函数
	 * 
	 * @param player
	 *            播放器对象
	 */
	PlayerHandler(SpeexPlayer player) {
		this.speexPlayer = player;

	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		// Bytes divided by bytes per second gives seconds: 48000 bytes at 16000 Hz, 16-bit, mono
		// is 48000 / 32000 = 1.5 s, reported as 1500.
		case 1:
			// 更新进度
			final long progress = (long) ((Float.parseFloat((String) msg.obj) / (speexPlayer.sampleRate * (speexPlayer.bitsPerSample / 8) * speexPlayer.channels)) * 1000);

			if (speexPlayer.listener != null) {
				speexPlayer.listener.onProgress(progress);
			}
			break;
		default:
			break;
		}
	}
}
