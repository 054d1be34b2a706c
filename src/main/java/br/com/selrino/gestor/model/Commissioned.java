/*
 * Represents a person who can receive commissions, stored in the commissioners table under a
 * String uuid with a name, a profile id and a user uuid. It can be passed between Android
 * components as a Parcelable, and toString returns the name, so any display built on toString
 * shows the name.
 */
package br.com.selrino.gestor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "commissioners")
public class Commissioned implements Parcelable {

    public static final String ID_COLUMN = "commissionedUuid";
    public static final String PROFILE_COLUMN = "profileId";

    @Expose
    @DatabaseField(id = true, generatedId = false)
    private String uuid;

    @Expose
    @DatabaseField
    private String name;

    @Expose
    @DatabaseField
    private int profileId;

    @Expose
    @DatabaseField
    private String userUuid;

    /**
     * Not a database column and not written to the parcel, so it is lost when the object is
     * reloaded or unparceled and has to be set again through setDateTime.
     */
    private String dateTime;

    public Commissioned() {

    }

    /**
     * Reads the values in the same order writeToParcel writes them: uuid, name, profileId,
     * userUuid.
     */
    protected Commissioned(Parcel in) {
        uuid = in.readString();
        name = in.readString();
        profileId = in.readInt();
        userUuid = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uuid);
        dest.writeString(name);
        dest.writeInt(profileId);
        dest.writeString(userUuid);
    }

    public static final Creator<Commissioned> CREATOR = new Creator<Commissioned>() {
        @Override
        public Commissioned createFromParcel(Parcel in) {
            return new Commissioned(in);
        }

        @Override
        public Commissioned[] newArray(int size) {
            return new Commissioned[size];
        }
    };

    @Override
    public String toString() {
        return this.name;
    }

    public String getUuid() {
        return uuid;
    }

    public String getUserUuid() {
        return userUuid;
    }

    public String getName() {
        return name;
    }

    public int getProfileId() {
        return profileId;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setName(String newString) {
        this.name = newString;
    }

    public void setDateTime(String date) {
        this.dateTime = date;
    }
}
