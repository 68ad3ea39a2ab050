/*
 * Loads the native speex library when the class is first used and exposes its codec. SpeexEncoder
 * calls initialize, which opens compression 8, in its constructor.
 */
package com.obrorio.speex.encode;

import com.jaldedor.log.AppLogger;

public class Speex {
    static {
        System.loadLibrary("speex");
    }

    public native int decode(final byte[] encoded, final short[] lin, final int offset);
    
    public final void initialize() {
        AppLogger.info("speex init()...");
        this.open(8);
        AppLogger.info("speex opened");
    }
    
    public native int encode(final short[] lin, final int offset, final byte[] encoded, final int leftSize);
    
    public native int open(final int compression);
}
