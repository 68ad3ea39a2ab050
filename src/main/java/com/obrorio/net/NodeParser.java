package com.obrorio.net;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Turns a decrypted XML reply into a ResultEntity: the envelope's code comes from
 * &lt;result&gt; (&lt;ret&gt; in the replies that use that name) and the description from
 * &lt;resultmsg&gt;; the root element is handed to parse(Node), whose value becomes the result.
 */
public abstract class NodeParser<T> {

    /** Envelope only: the result stays null. */
    public static final NodeParser DEFAULT = new NullParser();

    public abstract Object parse(Node node) throws Exception;

    @SuppressWarnings("unchecked")
    public ResultEntity<T> parse(String xml) throws Exception {
        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        Document document = builder.parse(new InputSource(new StringReader(xml.trim())));
        Element root = document.getDocumentElement();

        ResultEntity<T> entity = new ResultEntity<>();
        String code = childText(root, "result");
        if (code == null) {
            code = childText(root, "ret");
        }
        if (code != null) {
            entity.setCode(Integer.parseInt(code.trim()));
        }
        String message = childText(root, "resultmsg");
        if (message != null) {
            entity.setDescription(message);
        }
        entity.setResult((T) parse(root));
        return entity;
    }

    private static String childText(Element root, String name) {
        NodeList nodes = root.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node item = nodes.item(i);
            if (item.getNodeType() == Node.ELEMENT_NODE && name.equalsIgnoreCase(item.getNodeName())) {
                return item.getTextContent();
            }
        }
        return null;
    }
}
