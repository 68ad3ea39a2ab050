/*
 * Request of type 20 with an empty value. VIQProvider.createIQ maps type 20 replies to
 * QueryShortMessageTranslateIQ, the type this request is parameterized with.
 */
package com.obrorio.smack;

import com.jaldedor.vvm.connection.IConnection;

public final class QueryShortMessageTranslateRequest extends IQRequest<QueryShortMessageTranslateIQ> {

    public QueryShortMessageTranslateRequest(IConnection connection) {
        super(connection);
    }


    @Override
    protected final String getValue() {
        return "";
    }

    @Override
    protected final int getType() {
        return 20;
    }
}
