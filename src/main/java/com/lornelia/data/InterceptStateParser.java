package com.lornelia.data;

import android.util.SparseBooleanArray;

import com.obrorio.net.NodeParser;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reply of /querytransstat: one &lt;state ytype="T"&gt;1|0&lt;/state&gt; per mark type, 1 meaning
 * calls of that type are intercepted. The same pairs (ytype, state) are what /settransstat sends.
 */
final class InterceptStateParser extends NodeParser<SparseBooleanArray> {
    @Override
    public final Object parse(Node node) throws Exception {
        SparseBooleanArray states = new SparseBooleanArray();
        NodeList items = ((Element) node).getElementsByTagName("state");
        for (int i = 0; i < items.getLength(); i++) {
            Element item = (Element) items.item(i);
            String type = item.getAttribute("ytype");
            if (type.length() > 0) {
                states.put(Integer.parseInt(type.trim()), "1".equals(item.getTextContent().trim()));
            }
        }
        return states;
    }
}
