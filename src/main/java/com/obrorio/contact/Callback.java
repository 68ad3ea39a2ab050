/*
 * A single-method callback that takes no arguments and returns nothing.
 */
package com.obrorio.contact;

public interface Callback {
	void run();
}
