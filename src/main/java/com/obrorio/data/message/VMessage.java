/*
 * Models one message with its text body, audio, image, news items and action buttons, and converts
 * it to and from XML. parseMessage reads a single message with a DOM parser and hands the <audio>,
 * <msg><news> and <ext> sections to VAudio.parseAudio, VNew.parseNews and VButton.parseButtons.
 * parseMessageList reads many <v> elements with a pull parser, and toXml writes one message back.
 * News items and buttons take the message's seq at the moment they are added, so seq has to be set
 * before they are attached. Both parsers return null on any exception instead of throwing.
 */
package com.obrorio.data.message;

import android.support.v4.app.b_2;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Xml;

import com.obrorio.VvmManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * 消息数据实体类<br>
 * 封装一条完整的消息,包括文字，音频，图片等消息<br>
 * 解析和生成XML文件
 */
public final class VMessage implements Serializable {
    public long id = -1;
    public String number;
    protected long date;
    /**
     * Both parsers fill this from the <state> tag; the state field below is not set by either
     * parser.
     */
    public int read;

    /**
     * parseMessageList sets this to 1 for each message. dataType holds the <type> tag's value
     * instead, and toXml writes dataType, adding the <audio> block for 2 and the <img> block for
     * 4.
     */
    public int type;
    public int dataType;
    /**
     * Becomes 1 only when the <way> text is exactly "1"; toXml derives the way it writes from
     * dataType, not from this field.
     */
    public int missCall = 0;
    public String body = "";

    public int state;
    public VAudio voice;
    public VImage image;
    public String seq = "";
    public String ivr = "";
    /**
     * Set to 1 by both parsers when <mtype> is 1.
     */
    public int blackMark;

    public int hasTip = 0;
    public int myType;
    public long receiveTime;
    public int interceptType;

    private List<VNew> newsList;

    private List<VButton> extraBtns;

    @Override
    public final String toString() {
        // body.replace doubles each percent sign, e.g. a body of "50%" is printed as "50%%"; a
        // null body would throw here.
        return "VMessage{" + "id=" + id + ", number='" + number + '\'' + ", date=" + date + ", read=" + read + ", type=" + type + ", dataType=" + dataType + ", missCall=" + missCall + ", body='" + body.replace("%", "%%") + '\'' + ", state=" + state + ", voice=" + voice + ", image=" + image + ", seq='" + seq + '\'' + ", ivr='" + ivr + '\'' + ", black_mark=" + blackMark + ", hasTip=" + hasTip + ", myType=" + myType + ", receiveTime=" + receiveTime + ", interceptType=" + interceptType + ", extraBtns=" + extraBtns + '}';

    }

    /**
     * Both constructors allocate an empty VAudio and VImage, so the parsers and toXml can write
     * into voice and image without null checks.
     */
    protected VMessage() {
        voice = new VAudio();
        image = new VImage();
    }

    private VMessage(String number) {
        this.number = number;
        voice = new VAudio();
        image = new VImage();
    }

    public final String getSender() {
        return sender;
    }

    String sender;

    public final List<VNew> getNewsList() {
        // Returns a shared empty list until the first addNews, then a read-only view that also
        // shows items added later.
        return null == newsList ? Collections.<VNew>emptyList() : Collections.unmodifiableList(newsList);
    }

    public final void addNews(VNew news) {
        if (null == newsList) newsList = new ArrayList<>();
        // Copies this message's seq at call time; a later change to seq does not reach items that
        // were already added.
        news.seq = seq;
        newsList.add(news);
    }

    private void addAllNews(List<VNew> xmls) {
        for (VNew news : xmls) addNews(news);
    }

    public final List<VButton> getExtraBtns() {
        return null == extraBtns ? Collections.<VButton>emptyList() : Collections.unmodifiableList(extraBtns);
    }

    public final void addExtraBtn(VButton extraBtn) {
        // The list is created only on the first button, as a synchronized list.
        if (null == extraBtns) extraBtns = Collections.synchronizedList(new ArrayList<VButton>());
        // Same rule as addNews: the button takes the seq that is current at call time.
        extraBtn.setSeq(seq);
        extraBtns.add(extraBtn);
    }

    private void addAllExtraBtns(List<VButton> xmls) {
        for (VButton button : xmls) addExtraBtn(button);
    }

    /**
     * Factory for a message known only by its number; toXml needs number to be non-null.
     */
    public static VMessage ofNumber(String number) {
        return new VMessage(number);
    }

    public final static class VAudio implements Serializable {

        public long size;
        public String url;
        public String abstractText = "";
        public long duration;
        public int fileState;
        /**
         * Local file of an outgoing voice message; ConnectionManager uploads it and sets url.
         */
        public String path;
        /**
         * Both parsers set this to 2 when abstractText ends up non-empty; otherwise it keeps its
         * default of 0.
         */
        private int translateState;

        public final int getTranslateState() {
            return translateState;
        }

        public final void setTranslateState(int translateState) {
            this.translateState = translateState;
        }

        @Override
        public final String toString() {
            return "Audio{" + "size=" + size + ", url='" + url + '\'' + ", abstractText='" + abstractText + '\'' + ", duration=" + duration + ", fileState=" + fileState + ", translateState=" + translateState + '}';
        }

        /**
         * Reads the direct children of an <audio> element. Empty size or duration text gives 0,
         * while other non-numeric text throws NumberFormatException to the caller. url gets
         * "&os=11" appended, e.g. "a?id=7" becomes "a?id=7&os=11".
         */
        static VAudio parseAudio(Node node) {
            NodeList childNodes = node.getChildNodes();
            VAudio audio = new VAudio();
            for (int k = 0; k < childNodes.getLength(); k++) {
                Node child = childNodes.item(k);
                String name = child.getNodeName();
                // Text nodes between elements are visited too; their names, such as "#text", match
                // none of the tests below.
                String textContent = child.getTextContent();

                if (TextUtils.equals("abstract", name)) {
                    audio.abstractText = textContent;
                } else if (TextUtils.equals("size", name)) {
                    audio.size = TextUtils.isEmpty(textContent) ? 0 : Long.valueOf(textContent);
                } else if (TextUtils.equals("url", name)) {
                    audio.url = textContent + "&os=11";
                } else if (TextUtils.equals("duration", name)) {
                    audio.duration = TextUtils.isEmpty(textContent) ? 0 : Long.valueOf(textContent);
                }

            }
            return audio;
        }

    }

    public final static class VImage implements Serializable {
        public long size;
        public String url;

        @Override
        public final String toString() {
            return "Image [size=" + size + ", url=" + url + "]";
        }
    }

    /**
     * 根据音频url得到本地文件
     */
    public final File getMediaFile() {
        // For a parsed message, voice.url already carries the appended "&os=11".
        return b_2.d(VvmManager.getInstance().getContext(), voice.url);
    }

    public final long getDate() {
        return date;
    }

    public final void setDate(long date) {
        this.date = date;
    }

    public final void setDateToNow() {
        date = b_2.h();
    }

    /**
     * Reads one message whose root element holds the fields as direct children; any exception,
     * including NumberFormatException from a bad number, makes it return null.
     */
    public static VMessage parseMessage(String xmlData) {
        VMessage msg;
        try {
            // getBytes() with no argument encodes with the platform default charset, unlike
            // parseMessageList, which names UTF-8.
            InputStream inputStream = new ByteArrayInputStream(xmlData.getBytes());

            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.parse(inputStream);

            Element documentElement = document.getDocumentElement();
            NodeList childNodes = documentElement.getChildNodes();
            msg = new VMessage();
            // Each child is handled as it is reached, so the version only affects a <msg> element
            // that comes after <ver> in the document.
            float currentVersion = 0;
            for (int i = 0; i < childNodes.getLength(); i++) {
                Node node = childNodes.item(i);
                String nodeName = node.getNodeName();
                if (TextUtils.equals("type", nodeName)) {
                    msg.dataType = Integer.valueOf(node.getTextContent());
                } else if (TextUtils.equals("ver", nodeName)) {
                    // Only the first two characters are parsed. "3.0" gives "3.", which is 3.0 and
                    // turns on Base64 decoding of the body, while "2.0" gives 2.0 and keeps plain
                    // text. Text shorter than two characters throws, and the method returns null.
                    currentVersion = Float.valueOf(node.getTextContent().substring(0, 2));
                } else if (TextUtils.equals("way", nodeName)) {
                    if (node.getTextContent().equals("1")) {
                        msg.missCall = 1;
                    }
                } else if (TextUtils.equals("mtype", nodeName)) {
                    msg.myType = Integer.valueOf(node.getTextContent());
                    if (msg.myType == 1)
                        msg.blackMark = 1;
                } else if (TextUtils.equals("offline", nodeName)) {

                } else if (TextUtils.equals("state", nodeName)) {
                    String state = node.getTextContent();
                    if (!TextUtils.isEmpty(state))
                        msg.read = Integer.valueOf(state);
                }
                // This is a second, separate if chain. Each tag name matches in at most one of the
                // two chains, so no node is handled twice, and termType, ivr and offline are
                // matched but ignored.
                if (TextUtils.equals("termType", nodeName)) {

                } else if (TextUtils.equals("ivr", nodeName)) {

                } else if (TextUtils.equals("seq", nodeName)) {
                    msg.seq = node.getTextContent();
                } else if (TextUtils.equals("time", nodeName)) {
                    msg.date = Long.valueOf(node.getTextContent());
                } else if (TextUtils.equals("msg", nodeName)) {
                    if (node.hasChildNodes()) {
                        // A text first child, even leading whitespace before a nested element,
                        // sends the element's whole text down the body path. A <news> element is
                        // read as news only when it is the very first child of <msg>.
                        if (node.getFirstChild().getNodeType() == Element.TEXT_NODE) {
                            if (currentVersion > 2) {
                                // The decoded bytes become a String using the platform default
                                // charset.
                                msg.body = new String(Base64.decode(node.getTextContent(), Base64.DEFAULT));
                            } else {
                                msg.body = node.getTextContent();
                            }
                        } else {
                            Node firstChild = node.getFirstChild();
                            if (TextUtils.equals("news", firstChild.getNodeName())) {
                                List<VNew> news = VNew.parseNews(firstChild);
                                // Each item's seq is copied from msg.seq as it stands now, so a
                                // <seq> placed after <msg> leaves these items with the earlier
                                // value.
                                msg.addAllNews(news);
                            }
                        }
                    }
                } else if (TextUtils.equals("audio", nodeName)) {
                    msg.voice = VAudio.parseAudio(node);
                    // This searches the whole document, not just this <audio> element, and the
                    // first <abstract> found anywhere replaces the one parseAudio read.
                    NodeList chapters = documentElement.getElementsByTagName("abstract");
                    if (null != chapters && chapters.getLength() > 0) {
                        msg.voice.abstractText = chapters.item(0).getTextContent();
                    }
                    if (!TextUtils.isEmpty(msg.voice.abstractText)) {
                        msg.voice.setTranslateState(2);
                    }
                } else if (TextUtils.equals("ext", nodeName)) {
                    // As with news, the buttons take whatever msg.seq has been parsed up to this
                    // point.
                    List<VButton> buttons = VButton.parseButtons(node);
                    msg.addAllExtraBtns(buttons);
                }

            }
            return msg;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads a list of <v> elements in one pass: a <v> start tag creates a message, its child tags
     * fill it, and its end tag appends it. Any exception makes the whole call return null, e.g. a
     * tag such as <type> before the first <v>, which finds vme null, or a non-numeric number.
     */
    public static List<VMessage> parseMessageList(String xmlData) {
        XmlPullParser parser = Xml.newPullParser();
        try {
            InputStream inStream = new ByteArrayInputStream(xmlData.getBytes("UTF-8"));
            parser.setInput(inStream, "UTF-8");
            List<VMessage> vmes = new ArrayList<VMessage>();
            int eventType = parser.getEventType();
            VMessage vme = null;
            // Names the last container seen (audio, image or face), so a following <size> or <url>
            // goes to the right object. It is not reset at a new <v>, and tags with their own
            // branches, such as <msg> or <seq>, leave it unchanged.
            String tagName = "";
            // The version also carries over between <v> elements, so a message without its own
            // <ver> decodes its <msg> using the last version read.
            float currentVersion = 0;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        if (TextUtils.equals("v", name)) {
                            vme = new VMessage();
                            vme.type = 1;
                        } else if (TextUtils.equals("type", name)) {
                            vme.dataType = Integer.valueOf(parser.nextText());
                        } else if (TextUtils.equals("ver", name)) {
                            currentVersion = Float.valueOf(parser.nextText().substring(0, 2));
                        } else if (TextUtils.equals("way", name)) {
                            if (parser.nextText().equals("1")) {
                                vme.missCall = 1;
                            }
                        } else if (TextUtils.equals("mtype", name)) {
                            vme.myType = Integer.valueOf(parser.nextText());
                            if (vme.myType == 1)
                                vme.blackMark = 1;
                        } else if (TextUtils.equals("state", name)) {
                            String state = parser.nextText();
                            if (!TextUtils.isEmpty(state))
                                vme.read = Integer.valueOf(state);
                        } else if (TextUtils.equals("abstract", name)) {
                            vme.voice.abstractText = parser.nextText();
                        } else if (TextUtils.equals("audio", name)) {
                            tagName = "audio";
                        } else if (TextUtils.equals("image", name)) {
                            tagName = "image";
                        } else if (TextUtils.equals("img", name)) {
                            // <img>, the tag toXml writes, and <image> are treated alike.
                            tagName = "image";
                        } else if (TextUtils.equals("face", name)) {
                            // Under <face> the size and url tests match neither audio nor image,
                            // so those values are dropped.
                            tagName = "face";
                        } else if (TextUtils.equals("size", name)) {
                            String size = parser.nextText();
                            if (!TextUtils.isEmpty(size)) {
                                if (tagName.equals("audio"))
                                    vme.voice.size = Long.valueOf(size);
                                else if (tagName.equals("image"))
                                    vme.image.size = Long.valueOf(size);
                            }
                        } else if (TextUtils.equals("url", name)) {
                            if (tagName.equals("audio"))
                                vme.voice.url = parser.nextText() + "&os=11";
                            else if (tagName.equals("image"))
                                vme.image.url = parser.nextText() + "&os=11";
                        } else if (TextUtils.equals("duration", name)) {
                            // Duration is always stored on voice, whatever container tagName
                            // names.
                            String duration = parser.nextText();
                            if (!TextUtils.isEmpty(duration))
                                vme.voice.duration = Long.valueOf(duration);
                        } else if (TextUtils.equals("msg", name)) {
                            if (currentVersion > 2) {
                                vme.body = new String(Base64.decode(parser.nextText(), Base64.DEFAULT));
                            } else {
                                vme.body = parser.nextText();
                            }
                        } else if (TextUtils.equals("seq", name)) {
                            vme.seq = parser.nextText();
                        } else if (TextUtils.equals("from", name)) {
                            vme.number = parser.nextText();
                        } else if (TextUtils.equals("time", name)) {
                            vme.date = Long.valueOf(parser.nextText());
                        } else {
                            // Any unlisted start tag sets tagName to this value, so later <size>
                            // and <url> tags are ignored until another container tag appears.
                            tagName = "unkown";
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (TextUtils.equals("v", parser.getName())) {
                            // The translate state is decided only here, after all children of <v>,
                            // including <abstract>, have been read.
                            if (!TextUtils.isEmpty(vme.voice.abstractText)) {
                                vme.voice.setTranslateState(2);
                            }
                            vmes.add(vme);
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
            inStream.close();
            return vmes;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes this message as a <v> document with its children in a fixed order and returns it as a
     * string, or null if the serializer throws one of the caught exceptions.
     */
    public final String toXml() {
        String ret = null;
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            serializer.startDocument("utf-8", true);
            serializer.startTag(null, "v");

            serializer.startTag(null, "ver");
            // Both parsers read "2.0" back as version 2.0, which is not above 2, so body is
            // written and later read as plain text, not Base64.
            serializer.text("2.0");
            serializer.endTag(null, "ver");

            serializer.startTag(null, "type");
            serializer.text(String.valueOf(dataType));
            serializer.endTag(null, "type");

            serializer.startTag(null, "mtype");
            String mtype = "0";
            // number must be set: a null number throws NullPointerException, which none of the
            // catch clauses handles.
            if (number.equals("12599"))
                mtype = "100";
            serializer.text(mtype);
            serializer.endTag(null, "mtype");

            serializer.startTag(null, "way");
            String way = "0";
            // dataType 1 writes "0"; any other value, e.g. 2 for audio, writes "3".
            if (dataType != 1)
                way = "3";
            serializer.text(way);
            serializer.endTag(null, "way");

            serializer.startTag(null, "termType");
            serializer.text("11");
            serializer.endTag(null, "termType");

            serializer.startTag(null, "abstract");
            serializer.text(voice.abstractText);
            serializer.endTag(null, "abstract");

            // Only dataType 2 writes the <audio> block and only 4 writes <img>; other types carry
            // just the common fields.
            if (dataType == 2) {
                serializer.startTag(null, "audio");

                serializer.startTag(null, "size");
                serializer.text(String.valueOf(voice.size));
                serializer.endTag(null, "size");

                serializer.startTag(null, "duration");
                serializer.text(String.valueOf(voice.duration));
                serializer.endTag(null, "duration");

                serializer.startTag(null, "url");
                serializer.text(voice.url);
                serializer.endTag(null, "url");

                serializer.endTag(null, "audio");
            }

            if (dataType == 4) {
                serializer.startTag(null, "img");

                serializer.startTag(null, "size");
                serializer.text(String.valueOf(image.size));
                serializer.endTag(null, "size");

                serializer.startTag(null, "url");
                serializer.text(image.url);
                serializer.endTag(null, "url");

                serializer.endTag(null, "img");
            }

            serializer.startTag(null, "ivr");
            serializer.text(ivr);
            serializer.endTag(null, "ivr");

            serializer.startTag(null, "msg");
            serializer.text(body);
            serializer.endTag(null, "msg");


            serializer.startTag(null, "seq");
            // A null seq is written as an empty element.
            serializer.text(seq == null ? "" : seq);
            serializer.endTag(null, "seq");

            serializer.startTag(null, "time");
            serializer.text(String.valueOf(date));
            serializer.endTag(null, "time");

            serializer.endTag(null, "v");

            serializer.endDocument();
            ret = writer.toString();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }
}
