/*
 * Base for typed IQ requests: subclasses supply a type number and a body, and request sends them
 * through IConnection.sendIQ, then wraps the returned body in an object made by
 * VIQProvider.createIQ.
 */
package com.obrorio.smack;

import com.jaldedor.log.AppLogger;
import com.jaldedor.vvm.connection.IConnection;

public abstract class IQRequest<T extends VIQ> {
	private IConnection connection;
	private T response;

	public IQRequest(IConnection connection) {
		this.connection = connection;
	}

	@SuppressWarnings("unchecked")
	public T request() throws Exception {
		VIQ viq = VIQ.create(getType());
		viq.setBody(getValue());
		String sendIQ = connection.sendIQ(getType(), getValue());
		// A null result from sendIQ still yields a response object, just with a null body; the
		// exception is thrown only when createIQ gives no object.
		response = (T) VIQProvider.createIQ(getType());
		if (response == null) {
			throw new Exception("iq请求出错");
		}
		response.setBody(sendIQ);
		AppLogger.info("\nVIQ请求%s.\n结果:%s", viq.toString(),
				response == null ? "null" : response.toString());
		return response;
	}

	protected abstract String getValue();

	protected abstract int getType();
}
