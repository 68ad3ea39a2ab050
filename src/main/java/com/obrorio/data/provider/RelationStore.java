/*
 * Reads and writes invite records for the signed-in user through the relation content provider,
 * scoping every query, update and delete to the user id from UserInfoManager. saveInviteRecord
 * saves one record, updating a matching row or inserting a new one, while saveInviteRecords saves
 * many and only inserts. syncFromServer replaces the user's rows with the contacts from a server
 * handshake, and createInviteTimeSource gives that handshake a lookup of locally stored invite
 * times. Cursor columns are read by RelationColumn ordinal, which relies on PROJECTION listing the
 * columns in enum order.
 */
package com.obrorio.data.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.jaldedor.log.AppLogger;
import com.jaldedor.vvm.connection.IConnection;
import com.obrorio.VvmManager;
import com.obrorio.account.UserInfoManager;
import com.obrorio.contact2.ContactRelation;
import com.obrorio.data.provider.ContactRelationContract.RelationTable;
import com.obrorio.smack.HandShakeIQ;
import com.obrorio.smack.HandShakeRequest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RelationStore {
	ContentResolver resolver;
    /**
     * Collection URI of the relation table, shared by every instance and by the time resolver.
     */
    static Uri uri = RelationTable.RELATION_URI;
    private Context context;
    public RelationStore(Context ctx){
        this.context=ctx;
        resolver=ctx.getContentResolver();
    }
    /**
     * The returned resolver loads its map on the first resolve call and keeps it for its lifetime,
     * so rows saved later are not seen; a number with no row resolves to 0.
     */
    public static HandShakeRequest.TimeResolver createInviteTimeSource(final Context ctx){
        return new HandShakeRequest.TimeResolver() {
            Map<String,Long> inviteTimes;
            @Override
            public long resolve(String number) {
                if(inviteTimes==null){
                    RelationStore source = new RelationStore(ctx);
                    // The user id is read at load time, so the cache belongs to whichever user is
                    // signed in at the first call.
                    Cursor cursor = source.resolver.query(uri, RelationTable.PROJECTION, RelationTable.RelationColumn.USER_ID.getName()+"=?", new String[]{UserInfoManager.getInstance().getUid()}, null);
                    HashMap<String,Long> map=new HashMap<String, Long>();
                    if (cursor != null) {
                        while(cursor.moveToNext()){
                            String rowNumber = cursor.getString(RelationTable.RelationColumn.NUMBER.ordinal());
                            long inviteTime = cursor.getLong(RelationTable.RelationColumn.INVITE_TIME.ordinal());
                            // If one number appears in several rows, the last row read wins.
                            map.put(rowNumber,inviteTime);
                        }
                        cursor.close();
                    }
                    AppLogger.info("loadInviteTime%d",map.size());
                    inviteTimes=map;
                }
                return inviteTimes.containsKey(number)?inviteTimes.get(number):0;
            }
        };
    }
    /**
     * Looks up rows for this number and user: if none is found a row is inserted, otherwise the
     * matching rows get the new type and invite time; the return value is always 0.
     */
    public long saveInviteRecord(ContactRelation relation){
        Cursor cursor = resolver.query(uri, RelationTable.PROJECTION,
                RelationTable.RelationColumn.NUMBER.getName()+"=? and "+RelationTable.RelationColumn.USER_ID.getName()+"=?",
                new String[]{relation.getPhoneNumber(),UserInfoManager.getInstance().getUid()}, null);
        ContentValues values=new ContentValues();
        values.put(RelationTable.RelationColumn.NUMBER.getName(),relation.getPhoneNumber());
        values.put(RelationTable.RelationColumn.TYPE.getName(),relation.getType());
        values.put(RelationTable.RelationColumn.INVITE_TIME.getName(),relation.getLastInviteTime());
        values.put(RelationTable.RelationColumn.USER_ID.getName(), UserInfoManager.getInstance().getUid());
        // A null cursor takes the update branch, which changes nothing when no row matches.
        if (cursor != null && cursor.getCount() <= 0) {
            resolver.insert(uri,values);
        } else {
            resolver.update(uri,values,RelationTable.RelationColumn.NUMBER.getName()+"=? and "+RelationTable.RelationColumn.USER_ID.getName()+"=?",
                    new String[]{relation.getPhoneNumber(), UserInfoManager.getInstance().getUid()});
        }
        if(cursor!=null){
            cursor.close();
        }
        return 0;
    }
    /**
     * Every relation becomes an insert, with no check for existing rows; the returned count is
     * whatever the provider's bulkInsert reports.
     */
    public long saveInviteRecords(Collection<ContactRelation> relations){
        ContentValues[] valuesList=new ContentValues[relations.size()];
        int idx=0;
        for(ContactRelation item : relations){
            valuesList[idx]=new ContentValues();
            valuesList[idx].put(RelationTable.RelationColumn.NUMBER.getName(),item.getPhoneNumber());
            valuesList[idx].put(RelationTable.RelationColumn.TYPE.getName(),item.getType());
            valuesList[idx].put(RelationTable.RelationColumn.INVITE_TIME.getName(),item.getLastInviteTime());
            valuesList[idx].put(RelationTable.RelationColumn.USER_ID.getName(),UserInfoManager.getInstance().getUid());
            idx++;
        }
        int count=resolver.bulkInsert(uri,valuesList);
        return count;
    }
    /**
     * Returns null when the provider gives no cursor, and otherwise a list that is empty when the
     * user has no rows.
     */
    public List<ContactRelation> getAllRecords(){
        List<ContactRelation>relations=null;
        Cursor cursor = resolver.query(uri, RelationTable.PROJECTION,
                RelationTable.RelationColumn.USER_ID.getName()+"=?", new String[]{UserInfoManager.getInstance().getUid()}, null);
        if (cursor != null) {
            relations=new ArrayList<ContactRelation>();
            while(cursor.moveToNext()){
                String  number = cursor.getString(RelationTable.RelationColumn.NUMBER.ordinal());
                int type = cursor.getInt(RelationTable.RelationColumn.TYPE.ordinal());
                long inviteTime = cursor.getLong(RelationTable.RelationColumn.INVITE_TIME.ordinal());
                relations.add(new ContactRelation(number,type,inviteTime));
            }
            cursor.close();
        }
        return relations;
    }
    public ContactRelation findRecord(String phoneNumber){
        ContactRelation relation=null;
        Cursor cursor = resolver.query(uri, RelationTable.PROJECTION,
                RelationTable.RelationColumn.NUMBER.getName()+"=? and "+RelationTable.RelationColumn.USER_ID.getName()+"=?",
                new String[]{phoneNumber, UserInfoManager.getInstance().getUid()}, null);
        // Only the first matching row is read; null is returned when none matches.
        if (cursor != null&&cursor.moveToNext()) {
            int type = cursor.getInt(RelationTable.RelationColumn.TYPE.ordinal());
            long inviteTime = cursor.getLong(RelationTable.RelationColumn.INVITE_TIME.ordinal());
            relation=new ContactRelation(phoneNumber,type,inviteTime);
        }
        if (cursor != null) {
            cursor.close();
        }
        return relation;
    }


    /**
     * Returns true only when the handshake is ready and the rows were replaced; a not-ready result
     * leaves local rows as they are, and any exception is printed and yields false.
     */
    public boolean syncFromServer() {
        try {
            IConnection conn = VvmManager.getInstance().getConnectionManager().getConnection();
            HandShakeRequest request = new HandShakeRequest(conn,"", RelationStore.createInviteTimeSource(context));
            HandShakeIQ requestResult = request.fetchHandShake();
            if (requestResult.isReady()) {
                // The user's old rows are deleted before the server's contacts are inserted, so
                // afterwards this user's rows are the server's set.
                int delRlt = resolver.delete(RelationStore.uri,
                        RelationTable.RelationColumn.USER_ID.getName() + "=?",
                        new String[]{UserInfoManager.getInstance().getUid()});
                AppLogger.debug("删除%d旧数据", delRlt);

                saveInviteRecords(requestResult.getContacts().values());
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

}
