/*
 * Fills a MarkResult from the node's direct children as MarkResultParser does, except that the
 * numbers element goes to PrivateNumberMark.parseNumbers. A later duplicate child overwrites an
 * earlier one. Text is not trimmed before parsing, so surrounding whitespace also throws
 * NumberFormatException.
 */
package com.obrorio.net;

import com.obrorio.data.model.PrivateNumberMark;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class MarkResultParserAlt extends NodeParser {
    @Override
    public final Object parse(Node node) throws Exception {
        MarkResult result = new MarkResult();
        NodeList nodes = node.getChildNodes();

        for (int i = 0; i < nodes.getLength(); ++i) {
            Node item = nodes.item(i);
            String name = item.getNodeName();
            if (name.equalsIgnoreCase("count")) {
                String text = item.getTextContent();
                result.count = Integer.valueOf(text);
            } else if (name.equalsIgnoreCase("time")) {
                String text = item.getTextContent();
                result.time = Long.parseLong(text);
            } else if (name.equalsIgnoreCase("numbers")) {
                result.dataList = PrivateNumberMark.parseNumbers((Element) item);
            }
        }

        return result;
    }
}
