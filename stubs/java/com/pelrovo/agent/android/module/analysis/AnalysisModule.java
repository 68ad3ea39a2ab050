/*
 * Stand-in for the performance agent (com.pelrovo, outside SDK that can't be had here): lifecycle hooks that record nothing.
 */
package com.pelrovo.agent.android.module.analysis;

public final class AnalysisModule {
    private AnalysisModule() {
    }

    public static void onPause() {
    }

    public static void onResume() {
    }
}
