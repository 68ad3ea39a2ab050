/*
 * Smack debugger that sends each line Smack passes to log() to the app logger at debug level.
 */
package com.obrorio.smack;

import com.jaldedor.log.AppLogger;

import java.io.Reader;
import java.io.Writer;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.debugger.AbstractDebugger;

/**
 * SmackLogger
 */
public class SmackLogger extends AbstractDebugger {

    public SmackLogger(XMPPConnection connection, Writer writer, Reader reader) {
        super(connection, writer, reader);
    }

    @Override
    protected void log(String msg) {
        AppLogger.debug(msg);
    }

}
