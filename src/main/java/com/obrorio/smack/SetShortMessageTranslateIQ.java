/*
 * Reply IQ, created by VIQProvider for type 19, whose success flag comes from the body's result
 * element: the text 0 means success, and any other text means failure. parseBody runs from
 * VIQ.setBody, so the flag follows the last body set. An empty body, a body without a result
 * element, or a parse error leaves the flag as it was, which is false for a new object.
 */
package com.obrorio.smack;

import android.text.TextUtils;
import android.util.Xml;

import com.jaldedor.log.AppLogger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SetShortMessageTranslateIQ extends VIQ {

    private boolean success;

    protected SetShortMessageTranslateIQ(int vType) {
        super(vType);
    }

    @Override
    final void parseBody(String body) {

        AppLogger.info("isSucceful() " + isReady() + " body " + body);
        // isReady() returns VIQ's ready flag, which starts true.
        if (isReady() && !TextUtils.isEmpty(body)) {

            XmlPullParser parser = Xml.newPullParser();
            try {
                InputStream inputStream = new ByteArrayInputStream(body.trim().getBytes("UTF-8"));
                parser.setInput(inputStream, "UTF-8");
                int eventType = parser.getEventType();

                while (eventType != XmlPullParser.END_DOCUMENT) {

                    switch (eventType) {

                        case XmlPullParser.START_TAG: {

                            String tagName = parser.getName();

                            if ("result".equals(tagName)) {
                                // If several result elements appear, the last one decides.
                                success = "0".equals(parser.nextText());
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

    public final boolean isSuccess() {
        return success;
    }
}
