/*
 * Returns the node's DOM value, which is null for element nodes.
 */
package com.obrorio.net;

import org.w3c.dom.Node;

final class NodeValueParser extends NodeParser {
    @Override
    public final Object parse(Node node) throws Exception {
        return node.getNodeValue();
    }
}
