/*
 * MessageHandler calls onResult with the sender for mtype 28 and onCancel for mtype 30.
 */
package com.obrorio.smack;

public interface TranslateListener {

	void onResult(String string);

	void onCancel();

}
