/*
 * Builds the action buttons attached to a message from a DOM node. parseButtons scans the node's
 * direct children for a version text and a <buttons> list, and creates one VButton for each
 * element inside that list. Each VButton gets the version seen so far plus its des and action
 * texts. VMessage.addExtraBtn later stamps each button with the message's seq.
 */
package com.obrorio.data.message;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 动作按钮 <br>
 * 附加在VMessage中，可以从VMessage取得
 */
public final class VButton {
    String miniVersion;
    String seq;
    String des;
    private String action;

    @Override
    public final String toString() {
        return "VButton{miniVersion='" + miniVersion + '\'' + ", seq='" + seq + '\'' + ", des='" + des + '\'' + ", action='" + action + '\'' + '}';
    }

    public final void setMiniVersion(String minVersion) {
        this.miniVersion = minVersion;
    }

    public final void setSeq(String seq) {
        this.seq = seq;
    }

    public final String getDes() {
        return des;
    }

    public final void setDes(String des) {
        this.des = des;
    }

    public final String getAction() {
        return action;
    }

    public final void setAction(String action) {
        this.action = action;
    }

    public static List<VButton> parseButtons(Node parent) {
        List<VButton> buttons = new ArrayList<>();
        NodeList nodes = parent.getChildNodes();
        // Default version for buttons when no version element is found. Children are read in
        // document order, so a version element only reaches buttons listed after it.
        String miniVersion = "0";
        for (int i = 0; i < nodes.getLength(); i++) {
            Node next = nodes.item(i);
            String nodeName = next.getNodeName();
            if (TextUtils.equals("mini-verson", nodeName)) {
                miniVersion = next.getTextContent();
            } else if (TextUtils.equals("buttons", nodeName)) {
                NodeList buttonNodes = next.getChildNodes();
                for (int j = 0; j < buttonNodes.getLength(); j++) {
                    Node buttonNode = buttonNodes.item(j);
                    // Whitespace text and other non-element children between button elements are
                    // skipped, so each button element yields exactly one VButton.
                    if (buttonNode.getNodeType() != Node.ELEMENT_NODE) {
                        continue;
                    }
                    VButton button = new VButton();
                    button.setMiniVersion(miniVersion);
                    // The button is added before its properties are read, so a button element
                    // without des or action children still appears, with those fields null.
                    buttons.add(button);
                    NodeList properties = buttonNode.getChildNodes();
                    for (int k = 0; k < properties.getLength(); k++) {
                        Node property = properties.item(k);
                        String name = property.getNodeName();
                        if (TextUtils.equals(name, "des")) {
                            button.setDes(property.getTextContent());
                        } else if (TextUtils.equals(name, "action")) {
                            button.setAction(property.getTextContent());
                        }
                    }
                }
            }
        }
        return buttons;
    }
}
