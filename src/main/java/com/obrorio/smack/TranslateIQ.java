/*
 * Reply IQ, created by VIQProvider for type 10, holding a sequence value, an abstract text and a
 * conversion state from the body's seq, abstract and iscvt elements. Parsing happens in parseBody,
 * which VIQ.setBody calls, and the getters only read what it stored. A field whose element is
 * absent stays null or 0.
 */
package com.obrorio.smack;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TranslateIQ extends VIQ {

    /**
     * 0 until an iscvt element is parsed; isTranslated() counts only 1 as done.
     */
    private int translateState;
    private String seq;

    @Override
    public String toString() {
        return "TranslateIQ{" +
                "translateState=" + translateState +
                ", seq='" + seq + '\'' +
                ", abstractText='" + abstractText + '\'' +
                '}';
    }

    private String abstractText;

    protected TranslateIQ(int vType) {
        super(vType);
    }

    @Override
    final void parseBody(String body) {

        if (isReady()) {
            XmlPullParser parser = Xml.newPullParser();
            try {
                InputStream inputStream = new ByteArrayInputStream(body.trim().getBytes("UTF-8"));
                parser.setInput(inputStream, "UTF-8");
                int eventType = parser.getEventType();

                while (eventType != XmlPullParser.END_DOCUMENT) {

                    switch (eventType) {

                        case XmlPullParser.START_TAG: {

                            String tagName = parser.getName();

                            if ("seq".equals(tagName)) {
                                seq = parser.nextText();
                            } else if ("abstract".equals(tagName)) {
                                abstractText = parser.nextText();
                            } else if ("iscvt".equals(tagName)) {
                                // A non-numeric iscvt value throws NumberFormatException. The
                                // catches below do not cover it, so it leaves parseBody and
                                // setBody, and the fields parsed before it are kept.
                                translateState = Integer.valueOf(parser.nextText());
                            }
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    eventType = parser.next();
                }
                inputStream.close();

            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

        }
    }

    public final String getAbstractText() {
        return abstractText;
    }

    public final boolean isTranslated() {
        return translateState == 1;
    }

    public final int getTranslateState() {
        return translateState;
    }
}
