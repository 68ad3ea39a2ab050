/*
 * Stand-in for the performance agent (com.blueware, outside SDK that can't be had here): a marker interface.
 */
package com.blueware.agent.android.api.v2;

public interface TraceFieldInterface {
}
