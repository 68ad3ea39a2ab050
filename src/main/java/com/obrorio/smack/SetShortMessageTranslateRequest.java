/*
 * IQ request of type 19 whose body is the flag as text: "1" when enabled and "0" otherwise.
 */
package com.obrorio.smack;

import com.jaldedor.vvm.connection.IConnection;

public final class SetShortMessageTranslateRequest extends
		IQRequest<SetShortMessageTranslateIQ> {
	private boolean enabled;

	public SetShortMessageTranslateRequest(IConnection connection,
			boolean enabled) {
		super(connection);
		this.enabled = enabled;
	}

	@Override
	protected final String getValue() {
		return enabled ? "1" : "0";
	}

	@Override
	protected final int getType() {
		return 19;
	}
}
