/*
 * Holds one user row with a caller-supplied int id, a profile, counters, a uuid and an access
 * token. ORMLite stores it in the users table and Gson serializes its exposed fields. The app
 * restrictions exist in two forms: a JSON text column and an exposed integer list under the JSON
 * key appRestrictions. getAppRestrictionsList derives the list from the text and caches it. As a
 * Parcelable it carries the text form and the password, but not the list.
 */
package br.com.selrino.gestor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "users")
public class User implements Parcelable {

    public static final String TABLE_NAME = "users";
    public static final String ID_COLUMN = "userId";
    public static final String UUID_COLUMN = "uuid";
    public static final String APP_RESTRICTIONS_COLUMN = "appRestrictions";
    public static final String NAME_COLUMN = "name";
    public static final String TOKEN = "accessToken";

    /**
     * This primary key is chosen by the caller, not generated by the database.
     */
    @Expose
    @DatabaseField(id = true, generatedId = false)
    private int userId;

    @Expose
    @DatabaseField
    private String userCode;

    @Expose
    @DatabaseField
    private String name;

    @Expose
    @DatabaseField
    private String email;

    @Expose
    @DatabaseField
    private int profileId;

    @Expose
    @DatabaseField
    private int rpsCount;

    @Expose
    @DatabaseField
    private int serviceOrderCount;

    @Expose
    @DatabaseField
    private String uuid;

    @Expose
    @DatabaseField
    private String accessToken;

    private String password;

    @DatabaseField
    private String appRestrictions;

    /**
     * This list is not a database field and is not parcelled. Gson fills it from JSON, or
     * getAppRestrictionsList builds it lazily from the text column.
     */
    @Expose
    @SerializedName("appRestrictions")
    private List<Integer> appRestrictionsList;

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    /**
     * These getters box the primitive fields, so they never return null. An unset value comes back
     * as 0.
     */
    public Integer getUserId() {
        return userId;
    }

    public Integer getRpsCount() {
        return rpsCount;
    }

    public Integer getProfileId() {
        return profileId;
    }

    public Integer getServiceOrderCount() {
        return serviceOrderCount;
    }

    public String getUserCode() {
        return userCode;
    }

    public String getPassword() {
        return password;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getAppRestrictions() {
        return appRestrictions;
    }

    /**
     * Parses the stored JSON only while no list is cached. For example, the text "[1,3]" yields
     * [1, 3], which is kept for later calls. Malformed text throws JsonSyntaxException, which is
     * caught: an empty list is returned and nothing is cached, so the next call parses again.
     */
    public List<Integer> getAppRestrictionsList() {
        if (appRestrictionsList == null) {
            try {
                Gson gson = new Gson();
                Type listType = new TypeToken<List<Integer>>(){}.getType();
                appRestrictionsList = gson.fromJson(appRestrictions, listType);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                return new ArrayList<>();
            }
        }
        // When appRestrictions is null, Gson returns null. The caller then gets a fresh empty
        // list, and the field stays null, so a later call retries the parse.
        return appRestrictionsList == null ? new ArrayList<>() : appRestrictionsList;
    }

    public String getUuid() {
        return uuid;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setProfileId(Integer profileId) {
        this.profileId = profileId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setRpsCount(int rpsCount) {
        this.rpsCount = rpsCount;
    }

    public void setServiceOrderCount(int serviceOrderCount) {
        this.serviceOrderCount = serviceOrderCount;
    }

    /**
     * This changes only the text form. A list already cached by getAppRestrictionsList is not
     * cleared, so that getter keeps returning the earlier list.
     */
    public void setAppRestrictions(String appRestrictions) {
        this.appRestrictions = appRestrictions;
    }

    /**
     * Reads the eleven values in the order writeToParcel writes them. appRestrictionsList is not
     * carried, so the receiving side rebuilds it from the text on the first getter call.
     */
    protected User(Parcel in) {
        userId = in.readInt();
        userCode = in.readString();
        name = in.readString();
        email = in.readString();
        profileId = in.readInt();
        rpsCount = in.readInt();
        serviceOrderCount = in.readInt();
        uuid = in.readString();
        accessToken = in.readString();
        password = in.readString();
        appRestrictions = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(userId);
        dest.writeString(userCode);
        dest.writeString(name);
        dest.writeString(email);
        dest.writeInt(profileId);
        dest.writeInt(rpsCount);
        dest.writeInt(serviceOrderCount);
        dest.writeString(uuid);
        dest.writeString(accessToken);
        dest.writeString(password);
        dest.writeString(appRestrictions);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public User() {
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
