/*
 * Holds one session row: a caller-supplied id plus start and end times kept as strings. ORMLite
 * stores it in the sessions table, Gson serializes its exposed fields, and Android passes it
 * between components as a Parcelable. Only the end time has a setter, so an open session can be
 * closed after it is built.
 */
package br.com.selrino.gestor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "sessions")
public class Session implements Parcelable {

    public static final String ID_COLUMN = "sessionId";
    public static final String START_DATETIME_COLUMN = "startDateTime";
    public static final String END_DATETIME_COLUMN = "endDateTime";

    /**
     * The id is a primary key that the caller chooses and the database never generates, so two
     * sessions built with the same id map to one row.
     */
    @Expose
    @DatabaseField(id = true, generatedId = false)
    private int sessionId;

    @Expose
    @DatabaseField
    private String startDateTime;

    @Expose
    @DatabaseField
    private String endDateTime;

    public Session(){

    }

    /**
     * The Integer argument is unboxed into an int field, so passing null throws
     * NullPointerException.
     */
    public Session(Integer sessionId, String startDateTime){
        this.sessionId = sessionId;
        this.startDateTime = startDateTime;
    }

    public Session(Integer sessionId, String startDateTime, String endDateTime){
        this.sessionId = sessionId;
        this.startDateTime = startDateTime;
        this.endDateTime = endDateTime;
    }

    public Integer getSessionId() {
        return sessionId;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public String getStartDateTime() {
        return startDateTime;
    }

    public void setEndDateTime(String endDateTime) {
        this.endDateTime = endDateTime;
    }

    /**
     * Reads the int id, then the start string, then the end string, which is the order
     * writeToParcel writes them. Changing one order without the other shifts every value.
     */
    protected Session(Parcel in) {
        sessionId = in.readInt();
        startDateTime = in.readString();
        endDateTime = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sessionId);
        dest.writeString(startDateTime);
        dest.writeString(endDateTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Session> CREATOR = new Creator<Session>() {
        @Override
        public Session createFromParcel(Parcel in) {
            return new Session(in);
        }

        @Override
        public Session[] newArray(int size) {
            return new Session[size];
        }
    };
}
