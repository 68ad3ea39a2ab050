/*
 * Discards its input node and always yields null as the result.
 */
package com.obrorio.net;

import org.w3c.dom.Node;

final class NullParser extends NodeParser {
    @Override
    public final Object parse(Node node) {
        return null;
    }
}
