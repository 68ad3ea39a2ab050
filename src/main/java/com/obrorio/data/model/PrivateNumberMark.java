/*
 * ORMLite row of private_number_mark linking a number to a NumberMark through the foreign column
 * type_id, which ORMLite refreshes on read because of foreignAutoRefresh. As a MarkedNumber it
 * always reports count 0 and private true. parseNumbers builds unsaved instances from XML, so
 * their id and data stay 0.
 */
package com.obrorio.data.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

@DatabaseTable(tableName = "private_number_mark")
public class PrivateNumberMark implements MarkedNumber {
    @DatabaseField(columnName = "_id", generatedId = true)
    int id;

    @DatabaseField
    String number;

    @DatabaseField(columnName = "type_id", foreign = true, foreignAutoRefresh = true)
    NumberMark mark;

    @DatabaseField
    long data;

    @Override
    public String toString() {
        return "PrivateNumberMark{id=" + this.id + ", number='" + this.number + '\'' + ", mark=" + this.mark + ", data=" + this.data + '}';
    }

    public final int getId() {
        return this.id;
    }

    public final void setId(int id) {
        this.id = id;
    }

    @Override
    public final String getNumber() {
        return this.number;
    }

    public final void setNumber(String number) {
        this.number = number;
    }

    @Override
    public final NumberMark getMark() {
        return this.mark;
    }

    @Override
    public final void setMark(NumberMark mark) {
        this.mark = mark;
    }

    @Override
    public final int getCount() {
        return 0;
    }

    @Override
    public final boolean isPrivate() {
        return true;
    }

    /**
     * Collects every descendant <number> element, not only direct children. Its text becomes the
     * number and its ytype attribute the mark type, so ytype="3" gives a NumberMark of type 3 with
     * a null typeName. A missing or non-numeric ytype makes Integer.valueOf throw
     * NumberFormatException, and no list is returned.
     */
    public static List<MarkedNumber> parseNumbers(Element paramElement) {
        List<MarkedNumber> localArrayList = new ArrayList<>();
        NodeList localNodeList = paramElement.getElementsByTagName("number");
        for (int i = 0; i < localNodeList.getLength(); i++) {
            Element localElement = (Element) localNodeList.item(i);
            PrivateNumberMark localPrivateNumberMark = new PrivateNumberMark();
            localPrivateNumberMark.number = localElement.getTextContent();
            localPrivateNumberMark.mark = new NumberMark(Integer.valueOf(localElement.getAttribute("ytype")).intValue());
            localArrayList.add(localPrivateNumberMark);
        }
        return localArrayList;
    }
}
