/*
 * Stores one contextual mode as an ORMLite row in contextual_model and carries it between Android
 * components as a Parcelable. Repeat days exist in two forms: the persisted comma-separated
 * repeatTime string and the in-memory repeatDays list, which setRepeatDays and parseRepeatDays
 * keep in step. allowCallNumbers has no column and lives only in memory and in parcels. selected
 * and editTime act as flags where only the value 1 counts as true.
 */
package com.obrorio.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.b_2;
import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.obrorio.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@DatabaseTable(tableName = "contextual_model")
public class ContextualModel implements Parcelable {
    /**
     * Parcelable requires this public static CREATOR; it rebuilds instances through the protected
     * Parcel constructor.
     */
    public static final Creator<ContextualModel> CREATOR = new ContextualModelCreator();
    @DatabaseField(columnName = "_id", generatedId = true)
    private int id;
    @DatabaseField(columnName = "selected")
    private int selected = 0; // 1 已经选择，0未选择
    @DatabaseField(columnName = "type")
    private int type;
    @DatabaseField(columnName = "name")
    private String name;
    /**
     * Comma-separated day numbers, written by setRepeatDays and split by parseRepeatDays and
     * parseTimeFields; null or empty means no days.
     */
    @DatabaseField(columnName = "repeat_time")
    private String repeatTime;
    /**
     * parseTimeFields reads startTime and endTime as decimal long timestamps and overwrites them
     * with AppUtils.formatTime output, so their content depends on whether that step has run.
     */
    @DatabaseField(columnName = "start_time")
    private String startTime;
    @DatabaseField(columnName = "end_time")
    private String endTime;
    @DatabaseField(columnName = "edit_time")
    private int editTime = 0; // 0 未编辑， 1 编辑
    @DatabaseField(columnName = "allow_call_type")
    private int allowCallType;
    /**
     * A non-empty value is all isGreetingEnabled checks; the voice name and URL beside it are not
     * looked at there.
     */
    @DatabaseField(columnName = "reply_voice_file_id")
    private String replyVoiceFileId;
    @DatabaseField(columnName = "reply_voice_name")
    private String replyVoiceName;
    @DatabaseField(columnName = "reply_voice_url")
    private String replyVoiceUrl;

    /**
     * Not a column: rebuilt from repeatTime by parseRepeatDays or filled by setRepeatDays, and
     * carried in parcels through writeList.
     */
    private List<Integer> repeatDays;
    /**
     * Not a column either, so rows read from the database start with this list empty until
     * setAllowCallNumbers fills it.
     */
    private List<String> allowCallNumbers;

    public final int getId() {
        return id;
    }

    public final int getSelected() {
        return selected;
    }

    public final void setSelected(int selected) {
        this.selected = selected;
    }

    public final int getType() {
        return type;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getRepeatTime() {
        return repeatTime;
    }

    public final void setRepeatTime(String repeatTime) {
        this.repeatTime = repeatTime;
    }

    public final String getStartTime() {
        return startTime;
    }

    public final void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public final String getEndTime() {
        return endTime;
    }

    public final void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public final int getEditTime() {
        return editTime;
    }

    public final void setEditTime(int editTime) {
        this.editTime = editTime;
    }

    public final int getAllowCallType() {
        return allowCallType;
    }

    public final void setAllowCallType(int allowCallType) {
        this.allowCallType = allowCallType;
    }

    public final String getReplyVoiceName() {
        return replyVoiceName;
    }

    public final void setReplyVoiceName(String replyVoiceName) {
        this.replyVoiceName = replyVoiceName;
    }

    public final String getReplyVoiceUrl() {
        return replyVoiceUrl;
    }

    public final void setReplyVoiceUrl(String replyVoiceUrl) {
        this.replyVoiceUrl = replyVoiceUrl;
    }

    public final String getReplyVoiceFileId() {
        return replyVoiceFileId;
    }

    public final void setReplyVoiceFileId(String replyVoiceFileId) {
        this.replyVoiceFileId = replyVoiceFileId;
    }

    @Override
    public String toString() {
        return "ContextualModel{" +
                "id=" + id +
                ", selected=" + selected +
                ", type=" + type +
                ", name='" + name + '\'' +
                ", repeatTime='" + repeatTime + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", editTime=" + editTime +
                ", allowCallType=" + allowCallType +
                ", replyVoiceFileId='" + replyVoiceFileId + '\'' +
                ", replyVoiceName='" + replyVoiceName + '\'' +
                ", replyVoiceUrl='" + replyVoiceUrl + '\'' +
                ", repeatDay=" + repeatDays +
                ", allowCallNumberList=" + allowCallNumbers +
                '}';
    }

    /**
     * Unlike the no-argument constructor, this one does not call parseTimeFields, so startTime and
     * endTime are kept exactly as passed. Both lists start empty.
     */
    public ContextualModel(int selected, int type, String name, String repeatTime, String startTime, String endTime,
                           int editTime, int allowCallType, String replyVoiceFileId, String replyVoiceName, String replyVoiceUrl) {
        this.selected = selected;
        this.type = type;
        this.name = name;
        this.repeatTime = repeatTime;
        this.startTime = startTime;
        this.endTime = endTime;
        this.editTime = editTime;
        this.allowCallType = allowCallType;
        this.replyVoiceFileId = replyVoiceFileId;
        this.replyVoiceName = replyVoiceName;
        this.replyVoiceUrl = replyVoiceUrl;
        this.allowCallNumbers = new ArrayList<>();
        this.repeatDays = new ArrayList<>();
    }

    /**
     * ORMLite needs a no-argument constructor to build rows it reads. allowCallNumbers and
     * repeatDays start empty, so setAllowCallNumbers and setRepeatDays can fill them.
     */
    public ContextualModel() {
        // Both lists are created before parseTimeFields runs, because that method appends to
        // repeatDays.
        this.allowCallNumbers = new ArrayList<>();
        this.repeatDays = new ArrayList<>();
        parseTimeFields();
    }

    // 解析时间字段
    private void parseTimeFields() {
        // Runs only when repeatTime is non-empty. In that case startTime and endTime must be
        // numeric, since Long.parseLong throws NumberFormatException on a null or non-numeric
        // string.
        if (!TextUtils.isEmpty(repeatTime)) {
            long startTimestamp = Long.parseLong(startTime);
            long endTimestamp = Long.parseLong(endTime);
            startTime = AppUtils.formatTime(startTimestamp);
            endTime = AppUtils.formatTime(endTimestamp);
            // Each comma-separated piece must parse as an int: "1,3,5" adds 1, 3 and 5, while
            // "1,,5" fails on the empty middle piece.
            String[] dayStrs = repeatTime.split(",");
            for (String dayStr : dayStrs) {
                repeatDays.add(Integer.parseInt(dayStr));
            }
        }
    }

    /**
     * 是否已经选择过
     */
    public final boolean isSelected() {
        return this.selected == 1;
    }

    /**
     * 是否已经编辑过
     */
    public final boolean isEdited() {
        return this.editTime == 1;
    }

    /**
     * 是否开启了自动语音问候（设置了应答语）
     */
    public final boolean isGreetingEnabled() {
        return !TextUtils.isEmpty(this.replyVoiceFileId);
    }

    /**
     * 解析重复日期列表
     */
    public final List<Integer> parseRepeatDays() {
        // Replaces the list object instead of clearing it, so a list returned by an earlier call
        // keeps its old contents. An empty repeatTime yields an empty list.
        this.repeatDays = new ArrayList<>();
        if (!TextUtils.isEmpty(this.repeatTime)) {
            String[] dayStrs = this.repeatTime.split(",");
            for (String dayStr : dayStrs) {
                this.repeatDays.add(Integer.parseInt(dayStr));
            }
        }
        return this.repeatDays;
    }


    /**
     * 排序后保存重复日期
     */
    public final void setRepeatDays(List<Integer> days) {
        // Sorts the caller's list in place before joining, so [5, 1, 3] becomes [1, 3, 5] for the
        // caller too and repeatTime becomes "1,3,5". An empty list gives "", and a null list
        // throws NullPointerException.
        Collections.sort(days);
        if (days.size() == 0) {
            this.repeatTime = "";
        } else if (days.size() == 1) {
            this.repeatTime = "" + days.get(0);
        } else {
            StringBuilder sb = new StringBuilder("" + days.get(0));
            for (int i = 1; i < days.size(); i++) {
                sb.append(",").append(days.get(i));
            }
            this.repeatTime = sb.toString();
        }
        // The copy is taken before clear so that passing repeatDays itself, as returned by
        // parseRepeatDays, does not empty the days being stored.
        List<Integer> sortedDays = new ArrayList<>(days);
        this.repeatDays.clear();
        this.repeatDays.addAll(sortedDays);
    }

    /**
     * 获取允许电话列表
     */
    public final List<String> getAllowCallNumbers() {
        return allowCallNumbers;
    }

    /**
     * 设置允许接听号码
     */
    public final void setAllowCallNumbers(List<String> numberList) {
        // A null list leaves the current numbers untouched and is only reported through b_2.s.
        // Otherwise the contents are copied into the existing list, so a reference obtained from
        // getAllowCallNumbers sees the new numbers.
        if (numberList == null) {
            b_2.s("allowCallNumberList == null");
        } else {
            allowCallNumbers.clear();
            allowCallNumbers.addAll(numberList);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor field for field; a
        // new field has to go at the same position in both.
        dest.writeInt(this.id);
        dest.writeInt(this.selected);
        dest.writeInt(this.type);
        dest.writeString(this.name);
        dest.writeString(this.repeatTime);
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
        dest.writeInt(this.editTime);
        dest.writeInt(this.allowCallType);
        dest.writeString(this.replyVoiceFileId);
        dest.writeString(this.replyVoiceName);
        dest.writeString(this.replyVoiceUrl);
        dest.writeList(this.repeatDays);
        dest.writeStringList(this.allowCallNumbers);
    }

    protected ContextualModel(Parcel in) {
        this.id = in.readInt();
        this.selected = in.readInt();
        this.type = in.readInt();
        this.name = in.readString();
        this.repeatTime = in.readString();
        this.startTime = in.readString();
        this.endTime = in.readString();
        this.editTime = in.readInt();
        this.allowCallType = in.readInt();
        this.replyVoiceFileId = in.readString();
        this.replyVoiceName = in.readString();
        this.replyVoiceUrl = in.readString();
        // readList appends into an existing list, so one is created first; allowCallNumbers
        // instead gets a new list from createStringArrayList.
        this.repeatDays = new ArrayList<Integer>();
        in.readList(this.repeatDays, List.class.getClassLoader());
        this.allowCallNumbers = in.createStringArrayList();
    }
}
