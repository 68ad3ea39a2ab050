/*
 * Stand-in for the performance agent (com.pelrovo, outside SDK that can't be had here):
 * lifecycle hooks that record nothing.
 */
package com.pelrovo.agent.android.core.background;

public final class ApplicationStateMonitor {
    private static final ApplicationStateMonitor INSTANCE = new ApplicationStateMonitor();

    private ApplicationStateMonitor() {
    }

    public static ApplicationStateMonitor getInstance() {
        return INSTANCE;
    }

    public void activityStarted() {
    }

    public void activityStopped() {
    }
}
