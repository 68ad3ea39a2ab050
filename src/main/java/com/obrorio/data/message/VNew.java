/*
 * Turns a <news> DOM element into a list of news items, each with a title, author, description,
 * link, image link, time and type name. parseNews makes one VNew for each element child and fills
 * it from that child's sub-elements by tag name. VMessage.addNews then sets each item's seq to the
 * owning message's seq.
 */
package com.obrorio.data.message;

import android.text.TextUtils;

import com.jaldedor.log.AppLogger;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 新闻资讯类 <br>
 * 每一条消息中可以包含0到多个此类新闻
 */
public final class VNew {
    /**
     * parseNews does not set this; VMessage.addNews fills it in.
     */
    String seq;
    String title;
    String author;
    String desc;
    String url;
    String imageUrl;
    long time;
    String typeName;

    @Override
    public final String toString() {
        return "VNew{" + "seq='" + seq + '\'' + ", title='" + title + '\'' + ", author='" + author + '\'' + ", des='" + desc + '\'' + ", url='" + url + '\'' + ", imageUrl='" + imageUrl + '\'' + ", time=" + time + ", typeName='" + typeName + '\'' + '}';
    }

    public final String getTitle() {
        return title;
    }


    public final String getDesc() {
        return desc;
    }


    public final String getUrl() {
        return url;
    }


    public final String getImageUrl() {
        return imageUrl;
    }


    public final String getTypeName() {
        return typeName;
    }

    public static List<VNew> parseNews(Node news) {
        List<VNew> vNews = new ArrayList<>();
        NodeList newArray = news.getChildNodes();
        for (int j = 0; j < newArray.getLength(); j++) {
            Node item = newArray.item(j);
            // Whitespace text between item elements is skipped, so only element children become
            // news items.
            if (item.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            VNew vNew = new VNew();
            vNews.add(vNew);
            AppLogger.verbose(item.getNodeName());
            NodeList childNodes = item.getChildNodes();
            for (int k = 0; k < childNodes.getLength(); k++) {
                Node child = childNodes.item(k);
                String name = child.getNodeName();
                // getTextContent returns the text of the child's whole subtree. Text nodes carry
                // names such as "#text" and match none of the tests below.
                String textContent = child.getTextContent();
                if (TextUtils.equals("title", name)) {
                    vNew.title = textContent;
                } else if (TextUtils.equals("author", name)) {
                    vNew.author = textContent;
                } else if (TextUtils.equals("desc", name)) {
                    vNew.desc = textContent;
                } else if (TextUtils.equals("img", name)) {
                    // The <img> child becomes imageUrl, while <url> fills url.
                    vNew.imageUrl = textContent;
                } else if (TextUtils.equals("url", name)) {
                    vNew.url = textContent;
                } else if (TextUtils.equals("time", name)) {
                    // Empty time text gives 0; any other non-numeric text throws
                    // NumberFormatException out of parseNews, which has no catch.
                    vNew.time = (TextUtils.isEmpty(textContent) ? 0 : Long.parseLong(textContent));
                } else if (TextUtils.equals("typename", name)) {
                    vNew.typeName = textContent;
                }
            }
        }
        return vNews;
    }
}
