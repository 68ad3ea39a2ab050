/*
 * Describes one greeting audio entry and keeps it in step with a local GreetingStore. Type 1
 * entries can be uploaded, renamed and deleted on the server through b_2, and each success is
 * written back to the store and, when the entry is the current greeting, to the call-forward
 * manager from VvmManager. When no file path is set, the audio path is derived from the url's
 * hash, the same name upload moves the file to. Parcels carry the data fields but not the Context
 * or store, so setContext must be called on an unparcelled instance before any store or path
 * method.
 */
package com.obrorio.data.callforward;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.b_2;
import android.text.TextUtils;

import com.obrorio.VvmManager;
import com.lornelia.data.GreetingBindRepository;

import java.io.File;
import java.util.Map;

public class Greeting implements Parcelable {

    /**
     * 1 is the only type that upload, rename and delete accept; any other type makes them throw
     * IllegalStateException.
     */
    int type = 0;
    String url = "";//音频地址
    int sortID = 0;
    String filePath = "";
    long duration = 0;
    String fileID = "";//fileId
    String name = "";
    String description = "";
    int state;
    String typeName;
    int isNew;
    /**
     * Set by parseResponse; touch stores the current time for this fileID.
     */
    long useTime = 0;
    private Context context;
    private GreetingStore store;

    public static final Parcelable.Creator<Greeting> CREATOR = new GreetingCreator();

    /**
     * Creates a type 0 entry whose description repeats the name.
     */
    public Greeting(Context context, String url, String fileID, String name) {
        this(context, 0, url, 0, "", 0, fileID, name, name);
    }

    public static Greeting createDefault(Context context) {
        // The int argument selects the (Context, int, String, String) constructor, so the default
        // has type 1 and empty file path, fileID, url and name.
        return new Greeting(context, 1, "", "");
    }

    @Override
    public String toString() {
        return "Greeting{" +
                ", type=" + type +
                ", url='" + url + '\'' +
                ", sortID=" + sortID +
                ", filePath='" + filePath + '\'' +
                ", duration=" + duration +
                ", fileID='" + fileID + '\'' +
                ", name='" + name + '\'' +
                ", des='" + description + '\'' +
                ", state=" + state +
                ", typeName='" + typeName + '\'' +
                ", isNew=" + isNew +
                ", useTime=" + useTime +
                '}';
    }

    public Greeting(Context context, int type, String url, int sortID, String filePath, long duration, String fileID, String name, String des) {
        this.context = context;
        this.type = type;
        this.url = url;
        this.sortID = sortID;
        this.filePath = filePath;
        this.duration = duration;
        this.fileID = fileID;
        this.name = name;
        this.description = des;
        this.store = new GreetingStore(context);
    }

    /**
     * The type argument is not used; this constructor always sets type 1 with empty url and
     * fileID.
     */
    public Greeting(Context context, int type, String filePath, String name) {
        this.context = context;
        this.type = 1;
        this.url = "";
        this.sortID = 0;
        this.filePath = filePath;
        this.duration = 0;
        this.fileID = "";
        this.name = name;
        this.description = "";
        this.store = new GreetingStore(context);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; context and store stay null
     * here.
     */
    protected Greeting(Parcel in) {
        type = in.readInt();
        url = in.readString();
        sortID = in.readInt();
        filePath = in.readString();
        duration = in.readLong();
        fileID = in.readString();
        name = in.readString();
        description = in.readString();
        state = in.readInt();
        typeName = in.readString();
        isNew = in.readInt();
        useTime = in.readLong();
    }

    public final void setContext(Context context) {
        this.context = context;
        store = new GreetingStore(context);
    }

    public final int getState() {
        return state;
    }

    public final int getType() {
        return type;
    }

    public final String getUrl() {
        return url;
    }

    public final  void setFilePath(String path) {
        filePath = path;
    }

    public final long getDuration() {
        return duration;
    }

    public final void setDuration(long l) {
        duration = l;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getFileID() {
        return fileID;
    }

    public final String getFilePath() {
        // Example: url "abc" has hashCode 96354, giving the string from b_2.n(context) followed by
        // the separator and "96354.spx".
        if (!TextUtils.isEmpty(filePath)) {
            return filePath;
        }
        String path = b_2.n(context);
        path += File.separator + url.hashCode() + ".spx";
        return path;
    }

    public final boolean upload() {
        if (type != 1) {
            throw new IllegalStateException("非自定义应答语无法操作");
        }
        // The old id and the current-greeting check are taken before the call, because success
        // replaces fileID.
        final String oldFileId = fileID;
        final boolean currentGreeting = isCurrentGreeting();
        Map<String, String> map = b_2.a(filePath, fileID, name, duration);
        if (map != null && map.get("result").equals("0")) {
            state = 0;
            fileID = map.get("fileid");
            url = map.get("url");
            String path = b_2.n(context);
            path += File.separator + url.hashCode() + ".spx";
            File src = new File(filePath);
            File dst = new File(path);
            // Moving the file to the hashed name keeps filePath equal to what getFilePath would
            // derive from the new url.
            src.renameTo(dst);
            filePath = path;
            type = 1;
            // Re-selecting this entry makes the manager save the new fileID.
            if (currentGreeting) {
                VvmManager.getInstance().getCallForwardManager().setCurrentGreeting(this);
            }
            store.save(this);
            // When the server assigned a new id, the record under the old id is removed so the
            // store keeps one entry.
            if (!oldFileId.equals(fileID)) {
                store.deleteByFileId(oldFileId);
            }
            return true;
        }
        return false;
    }

    private boolean isCurrentGreeting() {
        // An entry with an empty fileID never counts as the current greeting.
        return !TextUtils.isEmpty(fileID)
                && fileID.equals(VvmManager.getInstance().getCallForwardManager().getCurrentGreeting().fileID);
    }

    public final boolean rename(String newName) {
        if (type != 1) {
            throw new IllegalStateException("非自定义应答语无法操作");
        }
        if (b_2.c(fileID, newName)) {
            name = newName;
            store.save(this);
            GreetingBindRepository.getInstance().invalidateCache(fileID);
            return true;
        }
        return false;
    }

    public final int delete(boolean currentMode) {
        if (type != 1) {
            throw new IllegalStateException("非自定义应答语无法操作");
        }
        // An empty response gives -1; otherwise the code read from the result tag is returned, and
        // local cleanup runs only when it is 0.
        String result = b_2.a(fileID, true);
        if (TextUtils.isEmpty(result)) {
            return -1;
        }
        int code = Integer.valueOf(b_2.g(result, "result"));
        if (code == 0) {
            if (isCurrentGreeting()) {
                // Refreshed from the server before the local record goes, since the current
                // greeting is being removed.
                VvmManager.getInstance().getCallForwardManager().refresh();
            }
            store.deleteByFileId(fileID);
            GreetingBindRepository.getInstance().invalidateCache(fileID);
        }
        return code;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(url);
        dest.writeInt(sortID);
        dest.writeString(filePath);
        dest.writeLong(duration);
        dest.writeString(fileID);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeInt(state);
        dest.writeString(typeName);
        dest.writeInt(isNew);
        dest.writeLong(useTime);
    }

    public final void touch() {
        // A non-positive return from updateUseTime is taken as no existing record, and the whole
        // entry is saved instead.
        int i = this.store.updateUseTime(fileID, System.currentTimeMillis());
        if (i <= 0) {
            this.store.save(this);
        }
    }
}
