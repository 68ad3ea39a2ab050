/*
 * Plays a Speex file through an AudioTrack. The constructor opens the file and reads its header to
 * set packet size, frame size, rate and duration, or marks the player invalid. startPlay builds a
 * streaming track and runs PlayThread, which reads one packet at a time, decodes it into
 * frameSamples, batches samples in pcmBuffer and writes them to the track, posting played bytes to
 * PlayerHandler for progress. The running flag is guarded by seekLock, the pause flag by pauseLock
 * (the play thread waits there while paused), and the track by trackLock. The play thread ends
 * with file close, track release and onComplete.
 */
package com.obrorio.speex.playback;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Process;

import com.obrorio.speex.encode.Speex;
import com.obrorio.speex.encode.SpeexHeader;

import java.io.RandomAccessFile;
import java.util.Arrays;

public final class SpeexPlayer {

	private String filePath = "";
	private AudioTrack track;
	/**
	 * Initialized in the constructor before the file is opened; decode fills frameSamples from
	 * packetBuffer.
	 */
	private final Speex decoder = new Speex();
	/**
	 * Default samples per decoded frame, replaced from the header; it sizes frameSamples and the
	 * flush test.
	 */
	private int frameSize = 160;
	private boolean paused = false;
	/**
	 * Upper bound for the header's frameBytes; parseHeader rejects packets larger than 256 bytes.
	 */
	private final byte[] packetBuffer = new byte[256];
	/**
	 * Guarded by seekLock through setRunning and isRunning.
	 */
	private boolean running = true;
	/**
	 * Set by the play thread on every loop pass; seekTo uses it to choose between startPlay and
	 * resume.
	 */
	private boolean started = false;
	private final Object seekLock = new Object();
	private final Object pauseLock = new Object();
	
	/**
	 * These four are package-private so PlayerHandler can read the byte rate for its conversion.
	 */
	int sampleRate = 16000;
	int bitsPerSample = 16;
	int channels = 1;
	SpeexPlayListener listener = null;
	/**
	 * Null when opening fails, which makes parseHeader mark the player invalid.
	 */
	RandomAccessFile file = null;
	
	/**
	 * Taken from the header's vbr field and treated as milliseconds.
	 */
	private int duration = 0;
	/**
	 * Grows by two bytes per decoded sample and is sent to PlayerHandler after each decoded frame.
	 */
	private int playedBytes = 0;
	private boolean invalid = false;
	/**
	 * Decoded samples collect here until the next frame would not fit in its 1600 samples (100 ms
	 * at 16000 Hz) before each AudioTrack write. Header frame sizes above 1600 are rejected.
	 */
	private final short[] pcmBuffer = new short[1600];
	/**
	 * Samples held in pcmBuffer that are not yet written to the track.
	 */
	private int pcmCount = 0;
	private long dataSize = 0L;
	/**
	 * Bytes read per packet, replaced from the header's frameBytes.
	 */
	private int packetSize = 38;
	/**
	 * Created during construction, so progress callbacks run on the Looper of the thread that
	 * builds the player.
	 */
	private final Handler handler = new PlayerHandler(this);
	/**
	 * Assigned only after parseHeader, so its length is the header's frameSize, not the default
	 * 160.
	 */
	private final short[] frameSamples;
	

	/**
	 * Speex播放器
	 * 
	 * @param fileName
	 *            文件名
	 */
	public SpeexPlayer(String fileName) {
		log("create SpeexPlayer filename=" + fileName);
		  
		this.filePath = fileName;
		// The decoder is initialized even when the file later turns out to be unreadable.
		this.decoder.initialize();
		
		
		// An open failure leaves file null instead of throwing.
		try {
			this.file = new RandomAccessFile(filePath, "r");
			
			dataSize = (file.length() - SpeexHeader.HEADER_SIZE);// (Real, without headers)
			log("total Speex DataSzie:" + dataSize + " bytes");
		} catch (Exception e) {
			e.printStackTrace();
			file = null;
		}
		
		// Must run before frameSamples is allocated so the header's frameSize is used.
		parseHeader();
		frameSamples = new short[frameSize];
	}
	
	/**
	 * 日志输出已关闭
	 */
	private static void log(String msg) {
	}
	
	/**
	 * 
	 * @Title: getDuration
	 * @Description: 获得文件时长
	 * @return long
	 */
	public final long getDuration() {
		return duration;
	}


	/**
	 * 
	 * @Title: parseHeader
	 * @Description: 解析音频文件Speex文件头
	 * @return boolean 是否解析成功
	 */
	private boolean parseHeader() {
		
		boolean result = false;
		
		byte[] header = new byte[SpeexHeader.HEADER_SIZE];
		try {
			// No file means no header; invalid later makes startPlay report completion and return
			// false.
			if (file == null) {
				invalid = true;
			} else {
				file.seek(0);
				file.read(header, 0, SpeexHeader.HEADER_SIZE);
				SpeexHeader h = new SpeexHeader();
				h.parse(header);

				// A missing "#!SPX#" magic rejects the file before any header field is used.
				if (!Arrays.equals(h.magic.getBytes(), "#!SPX#".getBytes())) {
					invalid = true;
					
				} else if (h.frameBytes <= 0 || h.frameBytes > packetBuffer.length
						|| h.frameSize <= 0 || h.frameSize > pcmBuffer.length) {
					invalid = true;
					
				} else {
					// Reached only when frameBytes is 1..256 and frameSize is 1..1600, so a packet
					// fits packetBuffer and a frame fits pcmBuffer; frameBytes 300 would have set
					// invalid.
					packetSize = h.frameBytes;
					frameSize = h.frameSize;
					sampleRate = h.sampleRate;
					duration = h.vbr;
					bitsPerSample = h.bitsPerSample;
					channels = h.channels;
					
					// Only used for the log text: 3723000 ms gives 3723 s, shown as hours 1,
					// minutes 2, seconds 3.
					int seconds = duration / 1000;
					log("get Speex File [".concat(filePath)
							.concat("] sampleRate=").concat(Integer.toString(sampleRate))

							.concat(",BitsPerSample=").concat(Integer.toString(bitsPerSample))
							.concat(",channels=").concat(Integer.toString(channels))
							.concat(",frameSize=").concat(String.valueOf(frameSize))
							.concat(",PacketSize=").concat(Integer.toString(packetSize))
							.concat(",duration=").concat(String.format("%2d:%2d:%2d",
									Integer.valueOf(seconds / 3600), Integer.valueOf(seconds / 60 % 60),
									Integer.valueOf(seconds % 60))));
					
					result = true;
				}
			}
		} catch (Exception e) {
			// Any read or parse failure is treated like a bad header.
			e.printStackTrace();
			invalid = true;
		}
		
		return result;
	}

	/**
	 * 设置播放监听
	 * 
	 * @param listener
	 *            播放监听
	 */
	
	public final void setListener(SpeexPlayListener listener) {
		this.listener = listener;
	}
	
	/**
	 * 是否已启动
	 */
	public final boolean isStarted() {
		return started;
	}

	/**
	 * 开始播放
	 * 
	 * @return 是否成功启动
	 * 
	 */
	public final boolean startPlay() {
		log("startPlay speexfile[" + filePath + "]");
		try {

			// An invalid file never starts a play thread; the caller still gets onComplete.
			if (invalid){
				try {
					if (file != null) {
						file.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if (listener != null) {
					listener.onComplete();
				}
				return false;
			}
			
			
			// The track takes the header's sample rate; channel layout and encoding are fixed at
			// mono 16-bit.
			int sampleSize = sampleRate;
			int channelConfig = AudioFormat.CHANNEL_OUT_MONO;
			int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
			int minBytes = AudioTrack.getMinBufferSize(sampleSize, channelConfig, audioFormat);
			// getMinBufferSize reports errors as negative values; throwing routes them to the same
			// close-file-and-onComplete path as other setup failures.
			if (minBytes < 0) {
				throw new Exception("Failed to get minimum buffer size: " + Integer.toString(minBytes));
			}
			
			// trackLock is the lock the play thread holds when writing, flushing and releasing the
			// track.
			synchronized (trackLock) {
				this.track = new AudioTrack(
						AudioManager.STREAM_MUSIC,
						sampleSize,
						channelConfig,
						audioFormat,
						minBytes,
						AudioTrack.MODE_STREAM);
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				if (file != null) {
					file.close();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			
			if (listener != null) {
				listener.onComplete();
			}
			
			return false;
		}
		
		// running must be true before the thread starts, or its first isRunning check would end
		// playback at once; onStart fires on the caller's thread.
		setRunning(true);
		playThread = new PlayThread();
		if (listener != null) {
			listener.onStart();
		}
		new Thread(playThread).start();
		// Clears any pause left by seekTo, which calls startPlay while paused; a new play thread
		// already waiting on pauseLock is woken here.
		setPaused(false);
		return true;
	}
	
	/**
	 * 停止播放
	 */
	public final void stop() {
		// running is cleared before paused, so a play thread woken from its pause wait finds
		// running false at its next check and leaves the loop for its cleanup.
		setRunning(false);
		setPaused(false);
	}
	
	private void setRunning(boolean running) {
		synchronized (this.seekLock) {
			this.running = running;
			// wake up a thread waiting on the seek lock when playback starts
			if (this.running)
				this.seekLock.notify();
		}
	}
	
	/**
	 * Read under seekLock, the lock setRunning writes under, so the play thread sees a stop made
	 * from another thread.
	 */
	public final boolean isRunning() {
		synchronized (this.seekLock) {
			return this.running;
		}
	}

	/**
	 * Parks the play thread via the pause flag and stops the track, then moves the file position
	 * while holding seekLock, which the play thread also holds for each packet read, so a seek
	 * cannot land mid-read; it then starts playback if the thread has never run, or resumes it.
	 */
	public final void seekTo(final long elapse) {
		try {
			if (0 >= 0 && 0 <= duration) {
				setPaused(true);
				if (track != null) {
					track.stop();
				}
				
				synchronized (seekLock) {
					
					float x = 0.0F;
					playedBytes = (int) (x * (sampleRate * (bitsPerSample / 8) * channels));

					// Converts a PCM byte count to whole frames at 2 bytes per sample, then to the
					// packet offset after the header: 6400 bytes with frameSize 320 is 10 frames,
					// so HEADER_SIZE + 10 * packetSize.
					int totalPcmFrameCount = (2 * frameSize);
					int totalFrameCount = (playedBytes / totalPcmFrameCount);
					int desiredPosition = SpeexHeader.HEADER_SIZE + (totalFrameCount * packetSize);

					int bytesOffset = desiredPosition - SpeexHeader.HEADER_SIZE;
					// Only seek in case we actually want to move
					if (bytesOffset >= 0) {

						try {
							file.seek(desiredPosition);
							
							if (!started) {
								startPlay();
							} else {
								if (isPaused()) {
									setPaused(false);
								}
							}
						
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
					seekLock.notify();

				}
				
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Writes under this object's monitor, shared with isPaused, and under pauseLock, where the
	 * play thread waits; only a resume notifies, since pausing needs no wake-up.
	 */
	private synchronized void setPaused(boolean paused) {
		synchronized (pauseLock) {
			this.paused = paused;
			if (!this.paused) {
				pauseLock.notify();
			}
		}
	}
	
	public final synchronized boolean isPaused() {
		return paused;
	}

	/**
	 * startPlay wraps this object in a new plain Thread, so run executes on that thread and
	 * Thread.interrupted checks its status.
	 */
	private PlayThread playThread;
	
	/**
	 * 播放线程
	 */
	final class PlayThread extends Thread {
		private SpeexPlayer player;

		PlayThread() {
			this.player = SpeexPlayer.this;
		}

		@Override
		public final void run() {
			// Audio priority lowers the risk of the track starving between writes.
			Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
			try {
				
				while (true) {
					
					player.started = true;
					if (!isRunning()) {
                        break;
                    }
					// Thread.interrupted also clears the flag; the finally block still runs
					// cleanup and onComplete.
					if (Thread.interrupted()) {
						file.close();
						if (track != null) {
							track.stop();
						}
						break;
					}
					// The while loop re-checks paused after each wake; only setPaused(false)
					// notifies pauseLock.
					if (isPaused()) {
						synchronized (pauseLock) {
							if (track != null) {
								track.pause();  
							}
							log("暂停播放了");
							while (paused) {
								pauseLock.wait();
							}
						}
					}
					// Re-checked after waking because stop clears running before it clears paused.
					if (!isRunning()) {
						break;
					}
					
					// A read of zero or less (end of file returns -1) ends playback normally.
					synchronized (seekLock) {
						if (file.read(packetBuffer, 0, packetSize) <= 0) {
							break;
						}
					}

					// decodeSize is a sample count: with frameSize 320, each full frame adds 640
					// to playedBytes.
					int decodeSize = decoder.decode(packetBuffer, frameSamples, frameSize);
					if (decodeSize > 0 && frameSamples != null && frameSamples.length != 0) {
						try {
							playedBytes += (decodeSize << 1);
							System.arraycopy(frameSamples, 0, pcmBuffer, pcmCount, decodeSize);
							pcmCount += decodeSize;
							// Flushes when the next frame would not fit: with frameSize 320 the
							// fifth frame fills 1600, and 1600 + 320 > 1600 triggers the write.
							if (pcmCount + frameSize > pcmBuffer.length) {
								synchronized (trackLock) {
									if (track != null) {
										track.write(pcmBuffer, 0, pcmCount);
										track.play();
									}
								}
								pcmCount = 0;
							}
							// Sent as a String because PlayerHandler parses the object with
							// Float.parseFloat.
							String s = "" + playedBytes;
							handler.obtainMessage(1, s).sendToTarget();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				// 播放剩余的数据
				try {
					// Sets playedBytes to the full duration's byte count, e.g. 16000 * 2 * 1 *
					// 5000 / 1000 = 160000 for 5000 ms, then writes the samples still held in
					// pcmBuffer.
					playedBytes = sampleRate * (bitsPerSample / 8) * channels * (duration) / 1000;
					
					synchronized (trackLock) {
						if (track != null) {
							track.write(pcmBuffer, 0, pcmCount);
							track.play();
						}
					}
					
					log("" + playedBytes);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs on every exit path: the file is closed, the track is stopped, released and
				// nulled under trackLock, and onComplete is called on this play thread.
				try {
					file.close();
				} catch (Exception e2) {
				}
				
				synchronized (trackLock) {
					if (track != null) {
						track.stop();
						track.release();
						track = null;
					}
				}
				
				if (listener != null) {
					listener.onComplete();
				} else {
					log("OnSpeexPlayCompletionListener is null");
				}
				log("Speex Player release.");
			}
		}
	}

	/**
	 * Static, so a single lock is shared by all SpeexPlayer instances.
	 */
	static Object trackLock = new Object();
}
