/*
 * Holds one commission setting per service in the table commission_settings, keyed by a
 * database-generated int id. The profiles column stores a JSON array that getProfilesList decodes
 * with Gson into ProfileObject entries on each call. The profilesList field is never assigned in
 * this class. Parcel support carries the id, the service id and the raw JSON string, in that
 * order.
 */
package br.com.selrino.gestor.model;

import android.os.Parcel;
import android.os.Parcelable;

import br.com.selrino.gestor.model.dto.ProfileObject;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "commission_settings")
public class CommissionSetting implements Parcelable {

    public static final String ID_COLUMN = "commissionSettingId";
    public static final String SERVICE_ID_COLUMN = "serviceId";

    /**
     * With allowGeneratedIdInsert, a row whose id is already nonzero keeps that id on insert,
     * while an id of 0 lets the database generate one.
     */
    @Expose
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private int commissionSettingId;

    @Expose
    @DatabaseField
    private int serviceId;

    @Expose
    @DatabaseField
    private String profiles;

    @Expose
    private List<ProfileObject> profilesList;

    public CommissionSetting() {

    }

    /**
     * Reads the values in the exact order writeToParcel writes them, so changing one order alone
     * would swap values.
     */
    protected CommissionSetting(Parcel in) {
        commissionSettingId = in.readInt();
        serviceId = in.readInt();
        profiles = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(commissionSettingId);
        dest.writeInt(serviceId);
        dest.writeString(profiles);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CommissionSetting> CREATOR = new Creator<CommissionSetting>() {
        @Override
        public CommissionSetting createFromParcel(Parcel in) {
            return new CommissionSetting(in);
        }

        @Override
        public CommissionSetting[] newArray(int size) {
            return new CommissionSetting[size];
        }
    };

    /**
     * Parses the JSON on every call, so edits to the returned list are not saved back to profiles.
     * Gson returns null for a null or empty string and throws on malformed JSON, and both cases
     * end in a new empty ArrayList, so the result is never null.
     */
    public List<ProfileObject> getProfilesList() {
        try {
            Gson gson = new Gson();
            Type listType = new TypeToken<List<ProfileObject>>(){}.getType();
            List<ProfileObject> listOfProfiles = gson.fromJson(this.profiles, listType);

            if (listOfProfiles != null) {
                return listOfProfiles;
            }
        } catch (Exception ex) {
            return new ArrayList<>();
        }

        return new ArrayList<>();
    }
}
