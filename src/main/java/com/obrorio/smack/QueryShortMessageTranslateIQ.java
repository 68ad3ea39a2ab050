/*
 * Parses a translate-query reply and records whether it succeeded; the flag is true only when a
 * <v> element's text is exactly "1". The body and its ready state are logged on every call.
 * Parsing happens only when isReady() holds and the body is non-empty; otherwise the flag keeps
 * its previous value, which is false on a new object.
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

public class QueryShortMessageTranslateIQ extends VIQ {
    private boolean translateSucceeded;
    
    protected QueryShortMessageTranslateIQ(int command) {
        super(command);
    }
    
    @Override
    final void parseBody(String body) {
        AppLogger.info(new StringBuilder("isSucceful() ")
            .append(isReady()).append(" body ").append(body).toString());
        if (isReady() && !TextUtils.isEmpty(body)) {
            XmlPullParser parser = Xml.newPullParser();
            try {
                InputStream input = new ByteArrayInputStream(
                        body.trim().getBytes("UTF-8"));
                parser.setInput(input, "UTF-8");
                int event = parser.getEventType();
                while (event != XmlPullParser.END_DOCUMENT) {
                    switch (event) {
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        if ("v".equals(name)) {
                            String result = parser.nextText();
                            // With several <v> elements the last one decides. For example,
                            // <v>1</v> gives true, while <v>0</v> or <v>true</v> gives false.
                            this.translateSucceeded = "1".equals(result);
                        }
                        break;
                    }
                    event = parser.next();
                }
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
        }
    }
    
    public final boolean getTranslateSucceeded() {
        return this.translateSucceeded;
    }
}
