/*
 * Models the 48-byte header that SpeexEncoder writes at the start of each output file. toBytes
 * lays the fields out at fixed offsets and derives frameBytes from mode. parse reads the same
 * offsets back, except the zero at 44. The two static offsets point EncodeWorker at the header
 * slots it overwrites once encoding ends.
 */
package com.obrorio.speex.encode;

import android.support.v4.app.b_2;

public final class SpeexHeader {
    public String magic;
    private int version;
    private int headerSize;
    private int modeBits;
    public int sampleRate;
    private int bitrate;
    public int bitsPerSample;
    public int channels;
    public int frameSize;
    public int vbr;
    private int mode;
    public int frameBytes;
    public static int HEADER_SIZE = 48;
    /**
     * EncodeWorker seeks here to write the duration in milliseconds, and to SIZE_OFFSET to write
     * the total encoded bytes.
     */
    public static int DURATION_OFFSET = 32;
    public static int SIZE_OFFSET = 14;

    public SpeexHeader() {
        this.magic = "#!SPX#";
        this.version = 2;
        this.headerSize = 48;
        this.modeBits = 0;
        this.sampleRate = 16000;
        this.bitrate = 0;
        this.bitsPerSample = 16;
        this.channels = 1;
        this.frameSize = 160;
        this.vbr = 0;
        this.mode = 8;
        this.frameBytes = 38;
    }

    /**
     * Reads the offsets toBytes writes, with no check of the magic or of the array length.
     */
    public final void parse(final byte[] data) {
        this.magic = new String(data, 0, 6);
        this.version = b_2.a(data, 6);
        this.headerSize = b_2.a(data, 10);
        this.modeBits = b_2.a(data, 14);
        this.sampleRate = b_2.a(data, 18);
        this.bitrate = b_2.b(data, 22);
        this.bitsPerSample = b_2.b(data, 24);
        this.channels = b_2.b(data, 26);
        this.frameSize = b_2.a(data, 28);
        this.vbr = b_2.a(data, 32);
        this.mode = b_2.a(data, 36);
        this.frameBytes = b_2.a(data, 40);
    }

    public final byte[] toBytes() {
        // The array length comes from headerSize, 48 by default, the same as HEADER_SIZE.
        final byte[] data = new byte[this.headerSize];
        int frameByte = 38;

        // Encoded bytes per frame for the given mode
        switch(this.mode) {
            case 1: {
                frameByte = 10;
                break;
            }
            case 2: {
                frameByte = 15;
                break;
            }
            case 3:
            case 4: {
                frameByte = 20;
                break;
            }
            case 5:
            case 6: {
                frameByte = 28;
                break;
            }
            default:
                break;
        }

        // frameBytes is recomputed from mode on every call, so any value set on the field
        // beforehand is replaced. The default mode 8 falls through to 38.
        this.frameBytes = frameByte;
        // Uses the platform default charset. The six ASCII characters of the default magic fill
        // offsets 0 to 5.
        final byte[] bytes = this.magic.getBytes();
        System.arraycopy(bytes, 0, data, 0, bytes.length);
        b_2.b(data, 6, this.version);
        b_2.b(data, 10, this.headerSize);
        b_2.b(data, 14, this.modeBits);
        b_2.b(data, 18, this.sampleRate);
        b_2.a(data, 22, this.bitrate);
        b_2.a(data, 24, this.bitsPerSample);
        b_2.a(data, 26, this.channels);
        b_2.b(data, 28, this.frameSize);
        b_2.b(data, 32, this.vbr);
        b_2.b(data, 36, this.mode);
        b_2.b(data, 40, this.frameBytes);
        b_2.b(data, 44, 0);
        return data;
    }
}
