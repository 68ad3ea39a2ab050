/*
 * Parses a small XML status notice into a StateMessage holding a type, a terminal type, a sequence
 * id, a timestamp and a MessageState. parseStateMessage walks the XML with a pull parser and
 * creates the object at the document start. It then fills fields from tags with matching names,
 * and MessageState.fromCode turns the numeric state text into an enum constant. toString renders
 * every field for logging.
 */
package com.obrorio.data.message;

import android.text.TextUtils;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class StateMessage {


    /**
     * 状态类型
     */
    public enum MessageState {
        /**
         * 新消息到达
         */
        ARRIVE(1),
        /**
         * 消息被读
         */
        READ(2),
        /**
         * 消息被删除
         */
        DELETE(3),
        /**
         * 其它接收到消息
         */
        RECEIVE(4);

        /**
         * Numeric value carried by each constant; fromCode maps 1 to ARRIVE, 2 to READ, 3 to
         * DELETE and 4 to RECEIVE, the same numbers the constructors receive.
         */
        final int code;

        MessageState(int code) {
            this.code = code;
        }

        public static MessageState fromCode(int code) {
            switch (code) {
                case 1:
                    return ARRIVE;
                case 2:
                    return READ;
                case 3:
                    return DELETE;
                case 4:
                    return RECEIVE;
                default:
                    // Any code outside 1 to 4, such as 0 or 5, ends here; parseStateMessage does
                    // not catch this exception, so it reaches that method's caller.
                    throw new IllegalArgumentException("错误参数");
            }
        }
    }

    /**
     * Keeps the value 100 when the XML has no <type> tag.
     */
    private int type = 100;

    private int termType;

    String seq;

    private long time;

    MessageState state;


    @Override
    public final String toString() {
        return "StateMessage [type=" + type + ", tremType=" + termType + ", seq="
                + seq + ", time=" + time + ", statu=" + state + "]";
    }

    public static StateMessage parseStateMessage(String xmlData) {
        StateMessage ret = null;
        XmlPullParser parser = Xml.newPullParser();
        try {
            InputStream inStream = new ByteArrayInputStream(xmlData.getBytes("UTF-8"));
            parser.setInput(inStream, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        // The pull parser reports START_DOCUMENT as its first event, so the object
                        // exists before any START_TAG branch writes into it.
                        ret = new StateMessage();
                        break;
                    case XmlPullParser.START_TAG:
                        // Tags are matched by name at any depth, and nextText reads the element's
                        // text and moves the parser to its end tag. A non-numeric type, termType,
                        // time or state value throws NumberFormatException, which none of the
                        // catch clauses below handles.
                        String name = parser.getName();
                        if (TextUtils.equals("type", name)) {
                            ret.type = Integer.valueOf(parser.nextText());
                        } else if (TextUtils.equals("termType", name)) {
                            ret.termType = Integer.valueOf(parser.nextText());
                        } else if (TextUtils.equals("time", name)) {
                            ret.time = Long.valueOf(parser.nextText());
                        } else if (TextUtils.equals("seq", name)) {
                            ret.seq = parser.nextText();
                        } else if (TextUtils.equals("state", name)) {
                            ret.state = MessageState.fromCode(Integer.valueOf(parser.nextText()));
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
            inStream.close();
            return ret;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        // Reached after an encoding, I/O or XML syntax error, so those failures give null rather
        // than an exception.
        return null;
    }

}
