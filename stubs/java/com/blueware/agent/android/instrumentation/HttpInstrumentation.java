/*
 * Stand-in for the performance agent (com.blueware, outside SDK that can't be had here): pass-through, it measures nothing.
 */
package com.blueware.agent.android.instrumentation;

import java.net.URLConnection;

public final class HttpInstrumentation {
    private HttpInstrumentation() {
    }

    public static URLConnection openConnection(URLConnection connection) {
        return connection;
    }
}
