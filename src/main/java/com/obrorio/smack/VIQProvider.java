/*
 * Turns an incoming VVMIQ element into a VIQ. parse() reads the type and os attributes and the
 * text of the vm child. createIQ then picks the subclass for that type, and setBody runs its body
 * parsing. Types 11 and 12 map to HandShakeIQ, 10 to TranslateIQ, 20 to
 * QueryShortMessageTranslateIQ and 19 to SetShortMessageTranslateIQ. Any other type gets a plain
 * VIQ that only keeps the body.
 */
package com.obrorio.smack;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VIQProvider extends IQProvider {

    public static VIQ createIQ(int type) {

        VIQ viq;

        switch (type) {

            case 11:
                viq = new HandShakeIQ(type);
                break;
            case 12:
                viq = new HandShakeIQ(type);
                break;
            case 10:
                viq = new TranslateIQ(type);
                break;
            case 20:
                viq = new QueryShortMessageTranslateIQ(type);
                break;
            case 19:
                viq = new SetShortMessageTranslateIQ(type);
                break;
            default:
                viq = VIQ.create(type);
                break;
        }
        return viq;
    }

    @Override
    public Element parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {
        int vType = 0;
        int os = 11;
        String body = "";
        // Reads until the closing VVMIQ tag. Without a vm child, the defaults are used: type 0, os
        // 11 and an empty body.
        while (true) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {

                if ("vm".equals(parser.getName())) {

                    // A missing or non-numeric type or os attribute throws NumberFormatException
                    // out of parse.
                    vType = Integer.valueOf(parser.getAttributeValue(null, "type"));
                    os = Integer.valueOf(parser.getAttributeValue(null, "os"));
                    body = parser.nextText();

                }

            } else if (eventType == XmlPullParser.END_TAG) {

                if ("VVMIQ".equals(parser.getName())) {

                    break;
                }
            }
        }

        VIQ viq = createIQ(vType);
        viq.setOs(os);
        viq.setBody(body);

        return viq;

    }
}
