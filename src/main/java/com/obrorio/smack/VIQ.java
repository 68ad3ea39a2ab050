/*
 * Base for the app's custom IQ stanzas under the VVMIQ element. Each one carries a numeric vType
 * fixed at construction, an os value that defaults to 11, and a text body, all serialized as a vm
 * child element. Subclasses parse the body in parseBody, which setBody calls on every change, so
 * their typed fields follow the latest body. create() makes an instance that only stores the body.
 */
package com.obrorio.smack;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

public abstract class VIQ extends IQ {

    private boolean ready = true;

    private final int vType;
    private int os = 11;
    private String body = "";

    protected VIQ(int vType) {
        super("VVMIQ", "com.cmcc.vvm");
        this.vType = vType;
    }

    public final boolean isReady() {
        return ready;
    }

    @Override
    public String toString() {
        return "VIQ{" +
                "vType=" + vType +
                ", os=" + os +
                ", body='" + body + '\'' +
                '}';
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(
            IQChildElementXmlStringBuilder xml) {
        // Closes the VVMIQ start tag before the vm child is written.
        xml.rightAngleBracket();
        xml.halfOpenElement("vm");
        xml.attribute("type", String.valueOf(vType));
        xml.attribute("os", String.valueOf(os));
        xml.rightAngleBracket();

        // The body is escaped, so markup inside it travels as text. For example, "<a>" is sent as
        // "&lt;a&gt;".
        xml.append(StringUtils.escapeForXML(body));
        xml.closeElement("vm");
        return xml;
    }

    public final int getVType() {
        return vType;
    }

    public final void setOs(int os) {
        this.os = os;
    }

    public final String getBody() {
        return body;
    }

    public final void setBody(String body) {
        this.body = body;
        // The field is set before parsing, so getBody() inside parseBody already returns the new
        // value.
        parseBody(body);
    }

    /**
     * 解析body内容
     */
    abstract void parseBody(String body);

    public static VIQ create(int vType) {

        return new VIQ(vType) {
            @Override
            final void parseBody(String body) {

            }
        };
    }
}
