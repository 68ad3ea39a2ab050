/*
 * Stores greeting items through a content provider, keyed by file id, and refreshes them from an
 * XML string. syncFromServer parses the XML into Greeting objects, then calls
 * deleteDefaultGreetings and insertAll, which passes each one to save. save updates the row that
 * has the same file id, or inserts a new row if there is none. findByFileId and loadGreetings read
 * rows back through fillFromCursor, which maps columns by position. save, deleteDefaultGreetings
 * and updateUseTime hold one static lock shared by every instance; deleteByFileId and the query
 * methods run without it.
 */
package com.obrorio.data.callforward;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.jaldedor.log.AppLogger;
import com.obrorio.data.provider.GreetingProviderContract;
import com.obrorio.data.provider.GreetingProviderContract.GreetingGroupTable;
import com.obrorio.data.provider.GreetingProviderContract.ItemTable;

public final class GreetingStore {
    private static final Uri contentUri;
    /**
     * Column names are read once from the ItemColumn enum in the static block and are reused to
     * build ContentValues and selections.
     */
    private static final String descriptionColumn;
    private static final String durationColumn;
    private static final String fileIdColumn;
    private static final String filePathColumn;
    private static final String nameColumn;
    private static final String sortIdColumn;
    private static final String stateColumn;
    private static final String typeColumn;
    private static final String typeNameColumn;
    private static final String urlColumn;
    private static final String isNewColumn;
    private static final Object lock;
    private static final String useTimeColumn;
    private Context context;
    private ContentResolver resolver;
    static {
        contentUri = GreetingProviderContract.ItemTable.ITEM_URI;
        descriptionColumn = (ItemTable.ItemColumn.DES).getColumnName();
        durationColumn = (ItemTable.ItemColumn.DURATION).getColumnName();
        fileIdColumn = (ItemTable.ItemColumn.FILE_ID).getColumnName();
        filePathColumn = (ItemTable.ItemColumn.FILE_PATH).getColumnName();
        nameColumn = (ItemTable.ItemColumn.NAME).getColumnName();
        typeColumn = (ItemTable.ItemColumn.TYPE).getColumnName();
        urlColumn = (ItemTable.ItemColumn.URL).getColumnName();
        (ItemTable.ItemColumn.GROUP_ID).getColumnName();
        (ItemTable.ItemColumn.GROUP_NAME).getColumnName();
        stateColumn = (ItemTable.ItemColumn.STATE).getColumnName();
        sortIdColumn = (ItemTable.ItemColumn.SORT_ID).getColumnName();
        typeNameColumn = (ItemTable.ItemColumn.TYPE_NAME).getColumnName();
        isNewColumn = (ItemTable.ItemColumn.ISNEW).getColumnName();
        useTimeColumn = (ItemTable.ItemColumn.USE_TIME).getColumnName();
        Uri groupUri = GreetingGroupTable.GROUP_URI;
        lock = new Object();
    }

    public GreetingStore(Context context) {
        super();
        this.context = context;
        this.resolver = context.getContentResolver();
    }

    /**
     * Saves each greeting in turn, so each one becomes an update or an insert by file id; the
     * value returned is always 0, whatever save returns.
     */
    private long insertAll(Collection<Greeting> greetings) {
        for (Greeting greeting : greetings) {
            this.save(greeting);
        }
        return 0L;
    }

    /**
     * Upserts by file id: the query checks for a row with greeting.fileID, and the same selection
     * then drives the update; otherwise the row is inserted. The lock stops another save from
     * writing between the check and the write. The result depends on the path: the number of
     * updated rows, or the new row id read from path segment 1 of the returned URI, e.g. segments
     * [table, 42] give 42.
     */
    public final long save(Greeting greeting) {
        synchronized (lock) {
            ContentValues values = new ContentValues();
            values.put(descriptionColumn, greeting.description);
            values.put(durationColumn, greeting.duration);
            values.put(fileIdColumn, greeting.fileID);
            values.put(filePathColumn, greeting.filePath);
            values.put(nameColumn, greeting.name);
            values.put(typeColumn, greeting.type);
            values.put(urlColumn, greeting.url);
            values.put(sortIdColumn, greeting.sortID);
            values.put(stateColumn, greeting.state);
            values.put(typeNameColumn, greeting.typeName);
            values.put(isNewColumn, greeting.isNew);
            values.put(useTimeColumn, greeting.useTime);
            String selection = fileIdColumn + " = ?";
            String[] selectionArgs = new String[1];
            selectionArgs[0] = greeting.fileID;
            Cursor cursor = resolver.query(contentUri, null, selection, selectionArgs, null);
            long result;
            try {
                if (cursor != null && cursor.getCount() > 0) {
                    int updateRows = resolver.update(contentUri, values, selection, selectionArgs);
                    result = updateRows;
                } else {
                    Uri uri = resolver.insert(contentUri, values);
                    // This line throws if insert returns null or segment 1 is not a number; the
                    // finally block still closes the query cursor.
                    long id = Long.parseLong(uri.getPathSegments().get(1));
                    result = id;
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return result;
        }
    }

    /**
     * Returns -1 for a null or empty id without calling the provider, and otherwise the provider's
     * count of deleted rows.
     */
    public final int deleteByFileId(String fileId) {
        if (TextUtils.isEmpty(fileId)) {
            return -1;
        }
        String selection = ItemTable.ItemColumn.FILE_ID.getColumnName() + "=?";
        return resolver.delete(contentUri, selection, new String[]{fileId});
    }

    /**
     * Clears the rows that the type clause matches before syncFromServer inserts the parsed set;
     * returns the provider's count of deleted rows.
     */
    public final long deleteDefaultGreetings() {
        synchronized (lock) {
            String whereClause = ItemTable.ItemColumn.TYPE + "=1";
            int result = resolver.delete(contentUri, whereClause, null);
            return result;
        }
    }

    /**
     * Changes only the use-time column of rows with this file id and returns the provider's count
     * of updated rows; 0 means no row had that id.
     */
    public final int updateUseTime(String fileId, long useTime) {
        synchronized (lock) {
            ContentValues values = new ContentValues();
            values.put(useTimeColumn, useTime);
            String selection = fileIdColumn + "=?";
            String[] selectionArgs = new String[1];
            selectionArgs[0] = fileId;
            return resolver.update(GreetingProviderContract.ItemTable.ITEM_URI, values, selection, selectionArgs);
        }
    }

    /**
     * Returns null for a null or empty id or when no row matches; if several rows share the id,
     * only the first row the cursor yields is used.
     */
    public final Greeting findByFileId(String fileId) {
        Greeting found = null;
        if (!TextUtils.isEmpty(fileId)) {
            String selection = fileIdColumn + " = ?";
            String[] selectionArgs = new String[1];
            selectionArgs[0] = fileId;
            Cursor cursor = resolver.query(contentUri, null, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToNext()) {
                Greeting greeting = Greeting.createDefault(context);
                fillFromCursor(cursor, greeting);
                found = greeting;
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return found;
    }

    /**
     * Reads at most 10 rows whose type column is 1, ordered by name ascending; the limit is passed
     * inside the sort-order string. For example, rows named A, B and one whose name contains the
     * literal below come back as A, B, then that one. A null cursor gives an empty list.
     */
    public final List<Greeting> loadGreetings(int mode) {
        String selection = typeColumn + "=?";
        String[] selectionArgs = new String[1];
        selectionArgs[0] = "1";
        String orderColumn = nameColumn;
        String sortOrder = orderColumn + " ASC" + " limit 10";
        Cursor cursor = resolver.query(contentUri, null, selection, selectionArgs, sortOrder);
        List<Greeting> greetings = new ArrayList<>();
        Greeting special = null;
        while (cursor != null && cursor.moveToNext()) {
            Greeting greeting = Greeting.createDefault(context);
            fillFromCursor(cursor, greeting);
            // this greeting is moved to the end of the list
            if (greeting.name.contains("自录应答语10")) {
                special = greeting;
            } else {
                greetings.add(greeting);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        if (special != null) {
            greetings.add(special);
        }
        return greetings;
    }

    /**
     * Reads columns by the enum's ordinal, not by name, so the cursor must hold every column
     * (projection null) in ItemColumn order. Reordering either the enum or the table shifts every
     * field.
     */
    private static void fillFromCursor(Cursor cursor, Greeting greet) {
        greet.description = cursor.getString((ItemTable.ItemColumn.DES).ordinal());
        greet.duration = (cursor.getLong((ItemTable.ItemColumn.DURATION).ordinal()));
        greet.fileID = cursor.getString((ItemTable.ItemColumn.FILE_ID).ordinal());
        greet.filePath = cursor.getString((ItemTable.ItemColumn.FILE_PATH).ordinal());
        greet.name = cursor.getString((ItemTable.ItemColumn.NAME).ordinal());
        greet.type = (cursor.getInt((ItemTable.ItemColumn.TYPE).ordinal()));
        greet.url = cursor.getString((ItemTable.ItemColumn.URL).ordinal());
        greet.state = (cursor.getInt((ItemTable.ItemColumn.STATE).ordinal()));
        greet.sortID = (cursor.getInt((ItemTable.ItemColumn.SORT_ID).ordinal()));
        greet.typeName = (cursor.getString((ItemTable.ItemColumn.TYPE_NAME).ordinal()));
        greet.isNew = (cursor.getInt((ItemTable.ItemColumn.ISNEW).ordinal()));
        greet.useTime = cursor.getLong((ItemTable.ItemColumn.USE_TIME).ordinal());
    }

    /**
     * Returns true only when at least one vox entry was parsed and the stored set was rewritten.
     * An empty response, or a parse failure before the first complete vox, leaves the stored
     * greetings untouched and returns false.
     */
    public final boolean syncFromServer(Context context) {
        Boolean result = Boolean.FALSE;
        HashMap<String, Greeting> maps = null;
        String resultXML = android.support.v4.app.b_2.a(1);
        AppLogger.info("result " + resultXML);
        if (!TextUtils.isEmpty(resultXML)) {
            XmlPullParser parser = Xml.newPullParser();
            try {
                ByteArrayInputStream in = new ByteArrayInputStream(resultXML.trim().getBytes("UTF-8"));
                parser.setInput(in, "UTF-8");
                String attrName = "vox";
                String attrName2 = "voxs";
                // Stays -1 for vox entries that come before any voxs element.
                int _type = -1;
                Greeting vox = null;
                System.currentTimeMillis();
                int eventType;
                // Child element text is read with nextText, which consumes input up to that
                // child's end tag, so the switch sees END_TAG mainly for container elements such
                // as vox.
                for (eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            // After setInput the first event is START_DOCUMENT, so the map exists
                            // before any tag; if setInput throws, maps stays null and false is
                            // returned.
                            maps = new HashMap<>();
                            break;
                        case XmlPullParser.START_TAG:
                            String name = parser.getName();
                            if (attrName2.equals(name)) {
                                // The type from a voxs element applies to every vox after it. A
                                // non-numeric value throws NumberFormatException, which ends
                                // parsing like a parse error.
                                String s_type = parser.getAttributeValue(null, "type");
                                _type = Integer.valueOf(s_type);
                            } else if (attrName.equals(name)) {
                                // Each vox start tag starts a new Greeting from createDefault;
                                // fields that the XML does not carry keep those defaults, and the
                                // child tags below write into this object.
                                vox = Greeting.createDefault(context);
                                vox.type = _type;
                            } else if ("fileid".equals(name)) {
                                vox.fileID = parser.nextText();
                            } else if ("duration".equals(name)) {
                                String durationString = parser.nextText();
                                // An empty duration element counts as 0, e.g.
                                // <duration></duration> gives 0 rather than a parse error.
                                if (TextUtils.isEmpty(durationString)) {
                                    durationString = "0";
                                }
                                vox.duration = Long.parseLong(durationString);
                            } else if ("name".equals(name)) {
                                vox.name = parser.nextText();
                            } else if ("des".equals(name)) {
                                vox.description = parser.nextText();
                            } else if ("url".equals(name)) {
                                vox.url = parser.nextText();
                            } else if ("id".equals(name)) {
                                parser.nextText();
                            } else if ("voxstate".equals(name)) {
                                vox.state = Integer.valueOf(parser.nextText());
                            } else if ("typename".equals(name)) {
                                vox.typeName = parser.nextText();
                            } else if ("isnew".equals(name)) {
                                vox.isNew = Integer.valueOf(parser.nextText());
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            if (attrName.equals(parser.getName())) {
                                // keep the use time of an earlier entry with the same file id
                                if (maps.containsKey(vox.fileID)) {
                                    vox.useTime = maps.get(vox.fileID).useTime;
                                }
                                // Keyed by file id, so a later vox with the same id replaces the
                                // earlier one in the map.
                                maps.put(vox.fileID, vox);
                            }
                            break;
                        default:
                            break;
                    }
                }
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e2) {
                e2.printStackTrace();
            } catch (NumberFormatException e3) {
                e3.printStackTrace();
            }
            // The delete runs only when something was parsed, so an empty or failed parse never
            // clears the stored greetings; deleting first leaves the parsed entries in place of
            // the rows the delete matched.
            if (maps != null && !maps.isEmpty()) {
                deleteDefaultGreetings();
                insertAll(maps.values());
                result = Boolean.TRUE;
            }
        }
        return result.booleanValue();
    }
}
