/*
 * ORMLite row of public_number_mark holding an indexed number, a NumberMark through the
 * auto-refreshed foreign column type_id, a count and a long data value. As a MarkedNumber it
 * reports its stored count and private false. parseNumbers builds unsaved instances from XML the
 * same way PrivateNumberMark does, and also reads the count.
 */
package com.obrorio.data.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

@DatabaseTable(tableName = "public_number_mark")
public class PublicNumberMark implements MarkedNumber {
    @DatabaseField(columnName = "_id", generatedId = true)
    int id;

    @DatabaseField(index = true)
    String number;

    @DatabaseField(columnName = "type_id", foreign = true, foreignAutoRefresh = true)
    NumberMark mark;

    @DatabaseField
    int count;

    @DatabaseField
    long data;

    public final void setId(int paramInt) {
        this.id = paramInt;
    }

    @Override
    public final String getNumber() {
        return this.number;
    }

    public final void setNumber(String paramString) {
        this.number = paramString;
    }

    @Override
    public final NumberMark getMark() {
        return this.mark;
    }

    @Override
    public final void setMark(NumberMark paramNumberMark) {
        this.mark = paramNumberMark;
    }

    @Override
    public final int getCount() {
        return this.count;
    }

    public final void setCount(int paramInt) {
        this.count = paramInt;
    }

    /**
     * Stores 0 in data whatever value is passed; the argument is not read.
     */
    public final void resetData(long paramLong) {
        this.data = 0L;
    }

    @Override
    public final boolean isPrivate() {
        return false;
    }

    /**
     * Each descendant <number> element gives one entry: tcount="7" and ytype="2" give count 7 and
     * a NumberMark of type 2 with a null typeName. Both attributes must be numeric. An empty or
     * missing one makes Integer.valueOf throw NumberFormatException, and the whole call fails
     * without returning a list.
     */
    public static List<MarkedNumber> parseNumbers(Element paramElement) {
        List<MarkedNumber> localArrayList = new ArrayList<>();
        NodeList localNodeList = paramElement.getElementsByTagName("number");
        for (int i = 0; i < localNodeList.getLength(); i++) {
            Element localElement = (Element) localNodeList.item(i);
            PublicNumberMark localPublicNumberMark = new PublicNumberMark();
            localPublicNumberMark.count = Integer.valueOf(localElement.getAttribute("tcount"));
            localPublicNumberMark.number = localElement.getTextContent();
            localPublicNumberMark.mark = new NumberMark(Integer.valueOf(localElement.getAttribute("ytype")).intValue());
            localArrayList.add(localPublicNumberMark);
        }
        return localArrayList;
    }

    @Override
    public String toString() {
        return "PublicNumberMark{id=" + this.id + ", number='" + this.number + '\'' + ", mark=" + this.mark + ", count=" + this.count + ", data=" + this.data + '}';
    }
}
