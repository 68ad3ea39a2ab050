/*
 * Holds a greeting and the list of items bound to it, with plain accessors, and passes it between
 * Android components as a Parcelable. getFile maps the greeting URL to a local .spx file path. The
 * Parcel constructor reads the fields back in the same order writeToParcel writes them.
 */
package com.obrorio.data.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.b_2;

import java.io.File;
import java.util.List;

public class GreetingBindContacts implements Parcelable {
    private String greetingId;
    private String id;
    private List<String> items;
    private String greetingName;
    private String greetingDes;
    private String greetingUrl;

    public String getGreetingId() {
        return greetingId;
    }

    public String getGreetingDes(){
        return greetingDes;
    }

    public void setGreetingDes(String greetingDes) {
        this.greetingDes = greetingDes;
    }

    public void setGreetingId(String greetingId) {
        this.greetingId = greetingId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<String> getItems() {
        return items;
    }

    /**
     * Keeps the caller's list reference instead of copying it, so later changes to that list show
     * through getItems and in parcels.
     */
    public void setItems(List<String> items) {
        this.items = items;
    }

    public String getGreetingName() {
        return greetingName;
    }

    public void setGreetingName(String name) {
        this.greetingName = name;
    }

    public String getGreetingUrl() {
        return greetingUrl;
    }

    public void setGreetingUrl(String greetingUrl) {
        this.greetingUrl = greetingUrl;
    }

    public String getFile(Context context) {
        // The file name is greetingUrl.hashCode() under the directory from b_2.n, so the same URL
        // always gives the same path. A hash such as -1234 gives "-1234.spx", and a null
        // greetingUrl throws NullPointerException.
        final String dir = b_2.n(context);
        return dir + File.separator + greetingUrl.hashCode() + ".spx";
    }

    public static final Creator<GreetingBindContacts> CREATOR = new GreetingBindContactsCreator();

    public GreetingBindContacts() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor; writeStringList also accepts a null items list,
        // which createStringArrayList reads back as null.
        dest.writeString(this.greetingId);
        dest.writeString(this.id);
        dest.writeStringList(this.items);
        dest.writeString(this.greetingName);
        dest.writeString(this.greetingDes);
        dest.writeString(this.greetingUrl);
    }

    protected GreetingBindContacts(Parcel in) {
        this.greetingId = in.readString();
        this.id = in.readString();
        this.items = in.createStringArrayList();
        this.greetingName = in.readString();
        this.greetingDes = in.readString();
        this.greetingUrl = in.readString();
    }
}
