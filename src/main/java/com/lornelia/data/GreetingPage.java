/*
 * ORMLite-mapped row for one greeting page, holding a generated id, a URL and a type name.
 * parsePages builds these rows from an XML reply whose result element must contain status 0. Each
 * column element then becomes one page, using its name attribute as the type and its text as the
 * URL.
 */
package com.lornelia.data;

import android.text.TextUtils;
import android.util.Xml;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@DatabaseTable(tableName = "GreetingPage")
public class GreetingPage {

    /**
     * 主键
     */
    @DatabaseField(generatedId = true)
    int id;

    /**
     * URL地址
     */
    @DatabaseField(columnName = "url")
    String url;

    /**
     * 这个page表示的类型
     */
    @DatabaseField(columnName = "typeName")
    String typeName;

    public final String getUrl() {
        return url;
    }

    public final String getTypeName() {
        return typeName;
    }

    @Override
    public String toString() {
        return "GreetingPage{" +
                "id=" + id +
                ", url='" + url + '\'' +
                ", typeName='" + typeName + '\'' +
                '}';
    }

    /**
     * Returns an empty list for a null or empty reply or for a non-zero status. The list is null
     * when no result element is reached.
     */
    public static List<GreetingPage> parsePages(String response) {
        if (TextUtils.isEmpty(response)) {
            return Collections.emptyList();
        }

        XmlPullParser parser = Xml.newPullParser();
        InputStream stream = null;
        List<GreetingPage> pages = null;
        try {
            // Trimmed, then encoded as UTF-8 to match the encoding passed to setInput.
            stream = new ByteArrayInputStream(response.trim().getBytes("UTF-8"));
            parser.setInput(stream, "UTF-8");

            int eventType = parser.getEventType();
            // 解析XML
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String tagName = parser.getName();
                        // The result element must come before any column element, because it
                        // creates the list that columns are added to. For example,
                        // <result>0</result><column name="a">u</column> gives one page with
                        // typeName a and url u.
                        if ("result".equals(tagName)) {
                            // nextText leaves the parser on the end tag, so the next call to next
                            // continues after this element.
                            String status = parser.nextText();
                            if ("0".equals(status)) {
                                pages = new ArrayList<GreetingPage>();
                            } else {
                                return Collections.emptyList();
                            }
                        } else if ("column".equals(tagName)) {
                            GreetingPage buttonItem = new GreetingPage();
                            buttonItem.typeName = parser.getAttributeValue(null, "name");
                            buttonItem.url = parser.nextText();
                            pages.add(buttonItem);
                        }
                        break;

                    default:
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed on every path, including the early return for a non-zero
            // status.
            try {
                if (stream != null)
                    stream.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

        return pages;
    }
}
