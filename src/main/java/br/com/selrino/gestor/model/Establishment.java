/*
 * Holds one establishment's record in the establishments table, keyed by an int id that the app
 * supplies, with its name, document id, contact data, two vacancy counts, an app-permission flag
 * and a code. Addresses exist in two forms: addresses is a JSON string kept in the database and
 * the parcel, and addressesList is mapped by @SerializedName to the JSON key addresses.
 * getAddressesList uses the list when it is set and otherwise parses the string. The street,
 * number, district, city and state getters read the first address, or a placeholder address when
 * there is none. The Parcelable code copies the stored columns but not addressesList.
 */
package br.com.selrino.gestor.model;

import android.os.Parcel;
import android.os.Parcelable;

import br.com.selrino.gestor.model.dto.Address;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = Establishment.TABLE_NAME)
public class Establishment implements Parcelable {

    public static final String TABLE_NAME = "establishments";

    /**
     * Equals the field name establishmentCode, which ORMLite uses as the column name.
     */
    public static final String ESTABLISHMENT_CODE_COLUMN = "establishmentCode";

    /**
     * Not generated by the database, so the id must be set, for example through
     * setEstablishmentId, before the row is created.
     */
    @Expose
    @DatabaseField(id = true, generatedId = false)
    private int establishmentId;

    @Expose
    @DatabaseField
    private String establishmentName;

    @Expose
    @DatabaseField
    private String documentId;

    @Expose
    @DatabaseField
    private String phone;

    @Expose
    @DatabaseField
    private String email;

    @Expose
    @DatabaseField
    private int vacanciesMarks;

    @Expose
    @DatabaseField
    private int vacanciesOthers;

    @Expose
    @DatabaseField
    private int appPermission;

    @DatabaseField
    private String addresses;

    @Expose
    @DatabaseField
    private String establishmentCode;

    @Expose
    @SerializedName("addresses")
    private List<Address> addressesList;

    public Establishment() {

    }

    public String getEstablishmentName() {
        return this.establishmentName;
    }

    public String getPhone() {
        return this.phone;
    }

    public int getEstablishmentId() {
        return this.establishmentId;
    }

    public String getEmail() {
        return this.email;
    }

    /**
     * The int field is autoboxed, so this and getVacanciesOthers never return null.
     */
    public Integer getVacanciesMarks() {
        return this.vacanciesMarks;
    }

    public Integer getVacanciesOthers() {
        return this.vacanciesOthers;
    }

    public int getAppPermission() {
        return this.appPermission;
    }

    /**
     * Only the value 1 grants permission; 0, 2 or any other value gives false.
     */
    public Boolean hasAppPermission() {
        return this.appPermission == 1;
    }

    public String getAddresses() {
        return this.addresses;
    }

    public String getDocumentId() {
        return this.documentId;
    }

    /**
     * Each address getter calls getFirstAddress, so when addressesList is null, reading all five
     * parts parses the JSON string five times.
     */
    public String getStreet() {
        Address address = getFirstAddress();

        return address.getStreet();
    }

    public String getNumber() {
        Address address = getFirstAddress();

        return address.getNumber();
    }

    public String getDistrict() {
        Address address = getFirstAddress();

        return address.getDistrict();
    }

    public String getCity() {
        Address address = getFirstAddress();

        return address.getCity();
    }

    public String getState() {
        Address address = getFirstAddress();

        return address.getState();
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setAddresses(String addresses) {
        this.addresses = addresses;
    }

    public void setAppPermission(Integer appPermission) {
        this.appPermission = appPermission;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public void setEstablishmentId(int establishmentId) {
        this.establishmentId = establishmentId;
    }

    public void setEstablishmentName(String establishmentName) {
        this.establishmentName = establishmentName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setVacanciesMarks(Integer vacanciesMarks) {
        this.vacanciesMarks = vacanciesMarks;
    }

    public void setVacanciesOthers(Integer vacanciesOthers) {
        this.vacanciesOthers = vacanciesOthers;
    }

    /**
     * When addressesList is set, the method returns that same list object, so changes to the
     * result also change this object. Otherwise it parses addresses: Gson returns null for a null
     * or empty string, so the result can be null. Malformed JSON is swallowed, and the method then
     * returns the empty list created at the start.
     */
    public List<Address> getAddressesList() {
        List<Address> addresses = new ArrayList<>();
        if (this.addressesList != null) {
            return this.addressesList;
        }

        try {
            Gson gson = new Gson();
            Type listType = new TypeToken<List<Address>>(){}.getType();
            addresses = gson.fromJson(this.addresses, listType);
        } catch (Exception ex) {

        }

        return addresses;

    }

    public String getEstablishmentCode() {
        return establishmentCode;
    }

    public void setEstablishmentCode(String establishmentCode) {
        this.establishmentCode = establishmentCode;
    }

    /**
     * The placeholder is used when the list is null or empty. For example, addresses "[]" makes
     * getStreet return "Rua desconhecida" and getNumber return "0".
     */
    private Address getFirstAddress() {
        List<Address> addresses = getAddressesList();
        Address address = new Address("Rua desconhecida", "0", "nenhum", "nenhum", "", "NA");

        if (addresses != null && addresses.size() > 0) {
            address = addresses.get(0);
        }

        return address;
    }

    /**
     * Reads the values in the order writeToParcel writes them. Because addressesList is not
     * carried, an unparceled object rebuilds its addresses from the JSON string.
     */
    protected Establishment(Parcel in) {
        establishmentId = in.readInt();
        establishmentName = in.readString();
        documentId = in.readString();
        phone = in.readString();
        email = in.readString();
        vacanciesMarks = in.readInt();
        vacanciesOthers = in.readInt();
        appPermission = in.readInt();
        addresses = in.readString();
        establishmentCode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(establishmentId);
        dest.writeString(establishmentName);
        dest.writeString(documentId);
        dest.writeString(phone);
        dest.writeString(email);
        dest.writeInt(vacanciesMarks);
        dest.writeInt(vacanciesOthers);
        dest.writeInt(appPermission);
        dest.writeString(addresses);
        dest.writeString(establishmentCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Establishment> CREATOR = new Creator<Establishment>() {
        @Override
        public Establishment createFromParcel(Parcel in) {
            return new Establishment(in);
        }

        @Override
        public Establishment[] newArray(int size) {
            return new Establishment[size];
        }
    };

}
