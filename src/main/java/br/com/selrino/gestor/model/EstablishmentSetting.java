/*
 * Holds one establishment's configuration. It is stored as a single ORMLite row in
 * establishment_settings, mapped from JSON by Gson through its Expose-annotated fields, and passed
 * between Android components as a Parcelable. Most options are ints that boolean-style accessors
 * compare against 1, so 0 or any other value reads as off. The automatic RPS generation setting
 * exists twice: as a JSON string column, and as an object parsed from that string on first request
 * and then cached. The Parcel constructor and writeToParcel must handle the same fields in the
 * same order, or every value after the first mismatch is read into the wrong field.
 */
package br.com.selrino.gestor.model;

import android.os.Parcel;
import android.os.Parcelable;

import br.com.selrino.gestor.enums.EnumPrinter;
import br.com.selrino.gestor.model.dto.RpsAutomaticGenerate;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.lang.reflect.Type;

/**
 * The table name is shared through TABLE_NAME so that DAO queries elsewhere can refer to the same
 * constant.
 */
@DatabaseTable(tableName = EstablishmentSetting.TABLE_NAME)
public class EstablishmentSetting implements Parcelable {

    /**
     * ORMLite names columns after their fields by default, so each constant's value must equal its
     * field name exactly for queries built with these constants to hit the right column.
     */
    public static final String TABLE_NAME = "establishment_settings";
    public static final String ID_COLUMN = "establishmentId";
    public static final String RESERVE_ACTIVATION_COLUMN = "reserveActivation";
    public static final String PATH_LOGO_COLUMN = "pathLogo";
    public static final String PRE_PAID_EXIT_COLUMN = "prePaidExit";

    public static final String REQUIRED_VEHICLE_PLATE_COLUMN = "requiredVehiclePlate";
    public static final String REQUIRED_VEHICLE_MODEL_COLUMN = "requiredVehicleModel";
    public static final String REQUIRED_VEHICLE_COLOR_COLUMN = "requiredVehicleColor";
    public static final String REQUIRED_VEHICLE_DAMAGE_COLUMN = "requiredVehicleDamage";
    public static final String REQUIRED_CLIENT_REGISTER_INFO_COLUMN = "requiredClientRegisterInfo";
    public static final String REQUIRED_ENTRY_PHOTO_COLUMN = "requiredEntryPhoto";
    public static final String REQUIRED_PLATE_OR_PHOTO = "requiredPlateOrPhoto";
    public static final String REQUIRED_OPENED_CASHIER_FOR_VEHICLE_ENTRY = "requiredOpenedCashierForVehicleEntry";

    /**
     * The value keeps the field's spelling "Covant", because it has to match the column ORMLite
     * derives from requireReceiptCovantTypePrice.
     */
    public static final String REQUIRE_RECEIPT_COVENANT_TYPE_PRICE_COLUMN = "requireReceiptCovantTypePrice";
    public static final String REQUIRE_RECEIPT_EXPENSE_COLUMN = "requireReceiptExpense";

    /**
     * The id is not generated, so ORMLite assigns nothing. The establishment's id must be set
     * before the row is persisted, and it also serves as the primary key.
     */
    @DatabaseField(id = true, generatedId = false)
    @Expose
    private int establishmentId;

    /**
     * Flag read through requireReceiptCovantTypePrice(): 1 means enabled, and every other value
     * means disabled.
     */
    @DatabaseField
    @Expose
    private int requireReceiptCovantTypePrice;

    @DatabaseField
    @Expose
    private double cashReserve;

    @DatabaseField
    @Expose
    private int recurrentClientEntryOption;

    @DatabaseField
    @Expose
    private int withdrawal;

    @DatabaseField
    @Expose
    private int serviceOnly;

    @DatabaseField
    @Expose
    private int manualCovenant;

    @DatabaseField
    @Expose
    private int manualTime;

    /**
     * Printer code that getPrintEnum matches against EnumPrinter values; unknown codes resolve to
     * FREE there.
     */
    @DatabaseField
    @Expose
    private int print;

    @DatabaseField
    @Expose
    private String printNote;

    @DatabaseField
    @Expose
    private String preReserveToleranceTime;

    /**
     * JSON text kept in the database column and used as the parse source for
     * getRpsAutomaticGenerateObject. It carries no Expose annotation, unlike its parsed
     * counterpart.
     */
    @DatabaseField
    private String rpsAutomaticGenerate;

    @Expose
    @DatabaseField
    private int reserveActivation;

    @Expose
    @DatabaseField
    private int prePaidExit;

    @Expose
    @DatabaseField
    private String pathLogo;

    @Expose
    @DatabaseField
    private int requireReceiptExpense;

    @Expose
    @DatabaseField
    private int requiredVehiclePlate;

    @Expose
    @DatabaseField
    private int requiredVehicleModel;

    @Expose
    @DatabaseField
    private int requiredVehicleColor;

    @Expose
    @DatabaseField
    private int requiredClientRegisterInfo;

    @Expose
    @DatabaseField
    private int requiredVehicleDamage;

    @Expose
    @DatabaseField
    private int requiredEntryPhoto;

    @Expose
    @DatabaseField
    private int requiredPlateOrPhoto;

    @Expose
    @DatabaseField
    private int requiredOpenedCashierForVehicleEntry;

    /**
     * Not a DatabaseField and not written to the Parcel. After a database load or an unparcel it
     * is null until getRpsAutomaticGenerateObject parses the string column. Its serialized name
     * lets the "rpsAutomaticGenerate" key in JSON fill this object.
     */
    @Expose
    @SerializedName("rpsAutomaticGenerate")
    private RpsAutomaticGenerate rpsAutomaticGenerateObject;

    public EstablishmentSetting() {
    }

    /**
     * The boxed Integer and Double parameters are unboxed on assignment, so passing null for any
     * of them throws NullPointerException. Fields missing from the parameter list, such as every
     * required* flag and requireReceiptExpense, keep their default of 0 and therefore read as
     * disabled.
     */
    public EstablishmentSetting(Integer establishmentId, Double cashReserve, Integer recurrentClientEntryOption,
                                Integer withdraw, Integer serviceSaleOnly,
                                Integer manualCovenant, Integer manualTime, Integer print,
                                String printNote, String preReserveToleranceTime, String rpsAutomaticGenerate,
                                int reserveActivation, String pathLogo, int prePaidExit) {
        this.establishmentId = establishmentId;
        this.cashReserve = cashReserve;
        this.recurrentClientEntryOption = recurrentClientEntryOption;
        this.withdrawal = withdraw;
        this.serviceOnly = serviceSaleOnly;
        this.manualCovenant = manualCovenant;
        this.manualTime = manualTime;
        this.print = print;
        this.printNote = printNote;
        this.preReserveToleranceTime = preReserveToleranceTime;
        this.rpsAutomaticGenerate = rpsAutomaticGenerate;
        this.reserveActivation = reserveActivation;
        this.pathLogo = pathLogo;
        this.prePaidExit = prePaidExit;
    }

    /**
     * Reads values in the exact order writeToParcel writes them: for example, the double comes
     * third, right after the two ints. rpsAutomaticGenerateObject is not restored here; it is
     * rebuilt from the string when first requested.
     */
    protected EstablishmentSetting(Parcel in) {
        establishmentId = in.readInt();
        requireReceiptCovantTypePrice = in.readInt();
        cashReserve = in.readDouble();
        recurrentClientEntryOption = in.readInt();
        withdrawal = in.readInt();
        serviceOnly = in.readInt();
        manualCovenant = in.readInt();
        manualTime = in.readInt();
        print = in.readInt();
        printNote = in.readString();
        preReserveToleranceTime = in.readString();
        rpsAutomaticGenerate = in.readString();
        reserveActivation = in.readInt();
        prePaidExit = in.readInt();
        pathLogo = in.readString();
        requireReceiptExpense = in.readInt();
        requiredVehiclePlate = in.readInt();
        requiredVehicleModel = in.readInt();
        requiredVehicleColor = in.readInt();
        requiredClientRegisterInfo = in.readInt();
        requiredVehicleDamage = in.readInt();
        requiredEntryPhoto = in.readInt();
        requiredPlateOrPhoto = in.readInt();
        requiredOpenedCashierForVehicleEntry = in.readInt();
    }

    /**
     * Only the value 1 yields true. A value of 2, for example, returns false.
     */
    public boolean requireReceiptCovantTypePrice() {
        return requireReceiptCovantTypePrice == 1;
    }

    public int getEstablishmentId() {
        return establishmentId;
    }

    /**
     * Boxes the primitive double, so the result is never null; 0.0 when unset.
     */
    public Double getCashReserve() {
        return cashReserve;
    }

    public int getPrint() {
        return print;
    }

    public String getPrintNote() {
        return printNote;
    }

    /**
     * Returns the raw stored int, while isWithdrawal below turns the same field into a flag.
     */
    public Integer getWithdrawal() {
        return withdrawal;
    }

    public Boolean isWithdrawal() {
        return withdrawal == 1;
    }

    /**
     * Despite the get prefix, the recurrent client, service-only and manual covenant getters
     * return flags that are true only when the stored value is 1.
     */
    public Boolean getRecurrentClientEntryOption() {
        return recurrentClientEntryOption == 1;
    }

    public Boolean getServiceOnly() {
        return serviceOnly == 1;
    }

    public Boolean getManualCovenant() {
        return manualCovenant == 1;
    }

    public Boolean isManualTime() {
        return manualTime == 1;
    }

    public String getRpsAutomaticGenerate() {
        return rpsAutomaticGenerate;
    }

    public void setRpsAutomaticGenerate(String rpsAutomaticGenerate) {
        this.rpsAutomaticGenerate = rpsAutomaticGenerate;
    }

    public int getReserveActivation() {
        return reserveActivation;
    }

    public void setReserveActivation(int reserveActivation) {
        this.reserveActivation = reserveActivation;
    }

    public String getPathLogo() {
        return pathLogo;
    }

    public void setPathLogo(String pathLogo) {
        this.pathLogo = pathLogo;
    }

    /**
     * Linear scan over EnumPrinter.values() comparing each constant's value with the boxed print
     * code. The first match wins.
     */
    public EnumPrinter getPrintEnum() {
        for (EnumPrinter type : EnumPrinter.values()) {
            if (type.getValue().equals(print)) {
                return type;
            }
        }

        // Fallback for codes that match no constant, including the default 0 when no constant
        // carries that value.
        return EnumPrinter.FREE;
    }

    /**
     * Returns the cached object when present, so repeated calls share one instance and mutations
     * on it persist in memory for this object.
     */
    public RpsAutomaticGenerate getRpsAutomaticGenerateObject() {
        if (this.rpsAutomaticGenerateObject != null)
            return this.rpsAutomaticGenerateObject;

        // Builds the target type through TypeToken, which for this non-generic class resolves to
        // RpsAutomaticGenerate itself.
        Type type = new TypeToken<RpsAutomaticGenerate>() {
        }.getType();

        // Gson returns null for a null or empty string and throws JsonSyntaxException for
        // malformed JSON. Whatever it returns is stored as the cache.
        this.rpsAutomaticGenerateObject = new Gson().fromJson(this.rpsAutomaticGenerate, type);

        if (this.rpsAutomaticGenerateObject != null)
            return this.rpsAutomaticGenerateObject;

        // A blank default is returned without being cached, so with an empty column each call
        // parses again and hands back a fresh instance; changes to it are lost.
        return new RpsAutomaticGenerate();
    }

    public void setEstablishmentId(int establishmentId) {
        this.establishmentId = establishmentId;
    }

    public void setCashReserve(double cashReserve) {
        this.cashReserve = cashReserve;
    }

    /**
     * getPrePaidExit exposes the raw int, and isPrePaidExit reduces it to a flag that is true only
     * for 1.
     */
    public int getPrePaidExit() {
        return prePaidExit;
    }

    public boolean isPrePaidExit() {
        return prePaidExit == 1;
    }

    /**
     * The required* accessors below pass raw ints through unchanged. Callers decide how to
     * interpret them, unlike the flag getters above, which compare against 1.
     */
    public int getRequireReceiptExpense() {
        return requireReceiptExpense;
    }

    public void setRequireReceiptExpense(int requireReceiptExpense) {
        this.requireReceiptExpense = requireReceiptExpense;
    }

    public int getRequiredVehiclePlate() {
        return requiredVehiclePlate;
    }

    public void setRequiredVehiclePlate(int requiredVehiclePlate) {
        this.requiredVehiclePlate = requiredVehiclePlate;
    }

    public int getRequiredVehicleModel() {
        return requiredVehicleModel;
    }

    public void setRequiredVehicleModel(int requiredVehicleModel) {
        this.requiredVehicleModel = requiredVehicleModel;
    }

    public int getRequiredVehicleColor() {
        return requiredVehicleColor;
    }

    public void setRequiredVehicleColor(int requiredVehicleColor) {
        this.requiredVehicleColor = requiredVehicleColor;
    }

    public int getRequiredClientRegisterInfo() {
        return requiredClientRegisterInfo;
    }

    public void setRequiredClientRegisterInfo(int requiredClientRegisterInfo) {
        this.requiredClientRegisterInfo = requiredClientRegisterInfo;
    }

    public int getRequiredVehicleDamage() {
        return requiredVehicleDamage;
    }

    public void setRequiredVehicleDamage(int requiredVehicleDamage) {
        this.requiredVehicleDamage = requiredVehicleDamage;
    }

    public int getRequiredEntryPhoto() {
        return requiredEntryPhoto;
    }

    public void setRequiredEntryPhoto(int requiredEntryPhoto) {
        this.requiredEntryPhoto = requiredEntryPhoto;
    }

    public int getRequiredPlateOrPhoto() {
        return requiredPlateOrPhoto;
    }

    public void setRequiredPlateOrPhoto(int requiredPlateOrPhoto) {
        this.requiredPlateOrPhoto = requiredPlateOrPhoto;
    }

    public int getRequiredOpenedCashierForVehicleEntry() {
        return requiredOpenedCashierForVehicleEntry;
    }

    public void setRequiredOpenedCashierForVehicleEntry(int requiredOpenedCashierForVehicleEntry) {
        this.requiredOpenedCashierForVehicleEntry = requiredOpenedCashierForVehicleEntry;
    }

    /**
     * Includes the cached rpsAutomaticGenerateObject, which prints as null until
     * getRpsAutomaticGenerateObject has parsed a non-empty string.
     */
    @Override
    public String toString() {
        return "EstablishmentSetting{" +
                "establishmentId=" + establishmentId +
                ", requireReceiptCovantTypePrice=" + requireReceiptCovantTypePrice +
                ", cashReserve=" + cashReserve +
                ", recurrentClientEntryOption=" + recurrentClientEntryOption +
                ", withdrawal=" + withdrawal +
                ", serviceOnly=" + serviceOnly +
                ", manualCovenant=" + manualCovenant +
                ", manualTime=" + manualTime +
                ", print=" + print +
                ", printNote='" + printNote + '\'' +
                ", preReserveToleranceTime='" + preReserveToleranceTime + '\'' +
                ", rpsAutomaticGenerate='" + rpsAutomaticGenerate + '\'' +
                ", reserveActivation=" + reserveActivation +
                ", prePaidExit=" + prePaidExit +
                ", pathLogo='" + pathLogo + '\'' +
                ", requireReceiptExpense=" + requireReceiptExpense +
                ", requiredVehiclePlate=" + requiredVehiclePlate +
                ", requiredVehicleModel=" + requiredVehicleModel +
                ", requiredVehicleColor=" + requiredVehicleColor +
                ", requiredClientRegisterInfo=" + requiredClientRegisterInfo +
                ", requiredVehicleDamage=" + requiredVehicleDamage +
                ", requiredEntryPhoto=" + requiredEntryPhoto +
                ", requiredPlateOrPhoto=" + requiredPlateOrPhoto +
                ", requiredOpenedCashierForVehicleEntry=" + requiredOpenedCashierForVehicleEntry +
                ", rpsAutomaticGenerateObject=" + rpsAutomaticGenerateObject +
                '}';
    }

    /**
     * No file descriptors are written into the Parcel, so 0 is the correct content mask.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any field added to the class must be written here and read in the Parcel constructor at the
     * same position. The ints and the single double use different widths, so misordering corrupts
     * all following reads.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(establishmentId);
        dest.writeInt(requireReceiptCovantTypePrice);
        dest.writeDouble(cashReserve);
        dest.writeInt(recurrentClientEntryOption);
        dest.writeInt(withdrawal);
        dest.writeInt(serviceOnly);
        dest.writeInt(manualCovenant);
        dest.writeInt(manualTime);
        dest.writeInt(print);
        dest.writeString(printNote);
        dest.writeString(preReserveToleranceTime);
        dest.writeString(rpsAutomaticGenerate);
        dest.writeInt(reserveActivation);
        dest.writeInt(prePaidExit);
        dest.writeString(pathLogo);
        dest.writeInt(requireReceiptExpense);
        dest.writeInt(requiredVehiclePlate);
        dest.writeInt(requiredVehicleModel);
        dest.writeInt(requiredVehicleColor);
        dest.writeInt(requiredClientRegisterInfo);
        dest.writeInt(requiredVehicleDamage);
        dest.writeInt(requiredEntryPhoto);
        dest.writeInt(requiredPlateOrPhoto);
        dest.writeInt(requiredOpenedCashierForVehicleEntry);
    }

    /**
     * Android locates this static field by the name CREATOR to rebuild instances from a Parcel,
     * delegating to the protected Parcel constructor.
     */
    public static final Creator<EstablishmentSetting> CREATOR = new Creator<EstablishmentSetting>() {
        @Override
        public EstablishmentSetting createFromParcel(Parcel in) {
            return new EstablishmentSetting(in);
        }

        @Override
        public EstablishmentSetting[] newArray(int size) {
            return new EstablishmentSetting[size];
        }
    };
}
