/*
 * IQ request of type 10 that sends the caller's string unchanged as the body and expects a
 * TranslateIQ back.
 */
package com.obrorio.smack;

import com.jaldedor.vvm.connection.IConnection;

public final class TranslateRequest extends IQRequest<TranslateIQ> {
	private final String value;

	public TranslateRequest(IConnection connection, String value) {
		super(connection);
		this.value = value;
	}

	@Override
	protected final String getValue() {
		return value;
	}

	@Override
	protected final int getType() {
		return 10;
	}
}
