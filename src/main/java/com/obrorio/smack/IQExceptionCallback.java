/*
 * Releases the latch that sendIQ waits on when the IQ fails or its reply times out, so the waiting
 * thread resumes with no reply body.
 */
package com.obrorio.smack;

import java.util.concurrent.CountDownLatch;

import org.jivesoftware.smack.ExceptionCallback;

final class IQExceptionCallback implements ExceptionCallback {

	private CountDownLatch latch;

	IQExceptionCallback(SmackConnection owner, CountDownLatch latch) {
		this.latch = latch;
	}

	@Override
	public final void processException(Exception paramException) {
		latch.countDown();
	}
}
