/*
 * Holds one service order as a single mutable record with three storage forms: an ORMLite row in
 * the service_orders table, a Gson JSON object, and an Android Parcel for passing between
 * components. Most yes/no attributes are stored as ints and read through boolean helpers that
 * treat only 1 as true. The observations are held twice: as the raw JSON string that is persisted,
 * and as an Observation object that is parsed from that string on first request and then cached.
 * The Parcel constructor and writeToParcel must read and write the fields in the same order.
 */
package br.com.selrino.gestor.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import br.com.selrino.gestor.enums.EnumContract;
import br.com.selrino.gestor.enums.EnumOperationSituation;
import br.com.selrino.gestor.model.dto.Observation;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

@SuppressWarnings("unused")
@DatabaseTable(tableName = ServiceOrder.TABLE_NAME)
public class ServiceOrder implements Cloneable, Parcelable {
    /**
     * Each constant repeats the name of a field, and ORMLite uses that name as the column name by
     * default, so queries can refer to columns through these constants; renaming a field means
     * renaming the matching constant too.
     */
    public static final String SERVICE_ORDER_ID_COLUMN = "serviceOrderId";
    public static final String COVENANT_RECEIPT_URI_COLUMN = "covenantReceiptUri";
    public static final String COVENANT_RECEIPT_URL_COLUMN = "covenantReceiptUrl";
    public static final String SERVICE_ORDER_CODE_COLUMN = "serviceOrderCode";
    public static final String CARD_CODE_COLUMN = "cardCode";
    public static final String PLATE_COLUMN = "plate";
    public static final String OCR_PLATE_COLUMN = "ocrPlate";
    public static final String ENTRY_DATETIME_COLUMN = "entryDateTime";
    public static final String EXIT_DATETIME_COLUMN = "exitDateTime";
    public static final String AMOUNT_COLUMN = "amount";
    public static final String AMOUNT_SERVICES_COLUMN = "amountServices";
    public static final String CONTRACT_ID_COLUMN = "contractId";
    public static final String OBSERVATIONS_COLUMN = "observations";
    public static final String SERVICES_ONLY_COLUMN = "servicesOnly";
    public static final String SYNCED_FLAG = "synced";
    public static final String USERID_COLUMN = "userId";
    public static final String USER_OUTPUT_ID_COLUMN = "userOutputId";
    public static final String TABLE_NAME = "service_orders";
    public static final String SITUATION_ID_COLUMN = "situationId";
    public static final String TYPE_PRICE_COLUMN = "typePrice";
    public static final String ROTARY_COLUMN = "rotary";
    public static final String UPDATED_COLUMN = "updated";
    public static final String CLIENT_ID_COLUMN = "clientId";
    public static final String LAST_SYNC_COLUMN = "lastSync";
    public static final String PRE_PAID_COLUMN = "prePaid";
    public static final String EMAIL_GENERATE_COLUMN = "emailGenerate";
    public static final String ENTRY_DATE_TIME_UPDATED_COLUMN = "entryDateTimeUpdated";
    public static final String ENTRY_WITHOUT_PLATE_COLUMN = "entryWithoutPlate";
    public static final String ENTRY_PHOTO_URL_COLUMN = "entryPhotoUrl";
    public static final String COMMISSIONED_COLUMN = "commissionedUuid";
    public static final String COMMISSIONED_DATE_TIME_COLUMN = "commissionedDateTime";
    public static final String ENTRY_PHOTO_URI_COLUMN = "entryPhotoUri";
    public static final String DISCOUNT_AMOUNT_COLUMN = "discountAmount";
    public static final String DISCOUNT_ID_COLUMN = "discountId";
    public static final String FOR_FREE_SITUATION_ID_COLUMN = "forFreeSituationId";
    public static final String TRANSACTION_ID_COLUMN = "transactionId";
    public static final String ENTRY_PHOTO_BASE64_COLUMN = "entryPhotoBase64";
    public static final String CASHIER_ID_COLUMN = "cashierId";
    /**
     * Android calls this creator to rebuild an order from a Parcel, and it passes the Parcel to
     * the protected constructor, which reads the fields back in write order.
     */
    public static final Parcelable.Creator<ServiceOrder> CREATOR = new Parcelable.Creator<ServiceOrder>() {
        @Override
        public ServiceOrder createFromParcel(Parcel source) {
            return new ServiceOrder(source);
        }

        @Override
        public ServiceOrder[] newArray(int size) {
            return new ServiceOrder[size];
        }
    };
    /**
     * Primary key; because generatedId is false, ORMLite does not create it, so it must be set
     * before the order is stored.
     */
    @Expose
    @DatabaseField(id = true, generatedId = false)
    private String serviceOrderId;
    @Expose
    @DatabaseField
    private String covenantReceiptUri;
    @Expose
    @DatabaseField
    private String covenantReceiptUrl;
    @Expose
    @DatabaseField
    private String serviceOrderCode;
    @Expose
    @DatabaseField
    private int userId;
    @Expose
    @DatabaseField
    private int userOutputId;
    /**
     * Zero means no card (see hasCardCode); getCardCode pads the stored number to six digits for
     * display.
     */
    @Expose
    @DatabaseField
    private int cardCode;
    @Expose
    @DatabaseField
    private String plate;
    @Expose
    @DatabaseField
    private int ocrPlate;
    @Expose
    @DatabaseField
    private String entryDateTime;
    @Expose
    @DatabaseField
    private String exitDateTime;
    @Expose
    @DatabaseField
    private double amount;
    @Expose
    @DatabaseField
    private double amountServices;
    @Expose
    @DatabaseField
    private int contractId;
    @Expose
    @DatabaseField
    private String transactionId;
    @Expose
    @DatabaseField
    private int situationId;
    @Expose
    @DatabaseField
    private String typePrice;
    /**
     * Raw observations JSON as stored in the database; Gson reads and writes it under the key
     * "observationsAsString", because the key "observations" belongs to observationObject below.
     */
    @Expose
    @SerializedName("observationsAsString")
    @DatabaseField
    private String observations;
    /**
     * Flag where 1 means the order covers services only (isOnlyService); any other value reads as
     * false.
     */
    @Expose
    @DatabaseField
    private int servicesOnly;
    /**
     * Flag where 1 marks a local change (isChanged); setUpdated() sets it and setNotChanged()
     * clears it.
     */
    @Expose
    @DatabaseField
    private int updated;
    @Expose
    @DatabaseField
    private String clientId;
    @Expose
    @DatabaseField
    private int rotary;
    @Expose
    @DatabaseField
    private int covenant;
    @DatabaseField
    private int synced;
    @Expose
    @DatabaseField
    private int emailGenerate;
    @Expose
    @DatabaseField
    private String lastSync;
    @Expose
    @DatabaseField
    private int prePaid;
    @Expose
    @DatabaseField
    private int entryDateTimeUpdated;
    @Expose
    @DatabaseField
    private int entryWithoutPlate;
    @Expose
    @DatabaseField
    private String entryPhotoUrl;
    @Expose
    @DatabaseField
    private String commissionedUuid;
    @Expose
    @DatabaseField
    private String commissionedDateTime;
    @DatabaseField
    private String entryPhotoUri;
    /**
     * Boxed so "no discount" can be null; the parcel code writes a marker byte so that null
     * survives the round trip.
     */
    @Expose
    @DatabaseField
    private Double discountAmount;
    @Expose
    @DatabaseField
    private String discountId;
    @Expose
    @DatabaseField
    private int forFreeSituationId;
    @Expose
    @DatabaseField
    private int cashierId;
    @Expose
    @SerializedName("observations")
    private Observation observationObject;
    /**
     * Not a database column, so a list is only present after JSON parsing, a Parcel round trip or
     * setServicesList.
     */
    @Expose
    private List<Service> servicesList;

    /**
     * ORMLite needs a no-argument constructor to build rows it reads back, and Gson uses it when
     * one is present.
     */
    public ServiceOrder() {
    }

    /**
     * The Integer arguments are unboxed into int fields, so passing null for any of them throws
     * NullPointerException. Fields not listed here keep their Java defaults (0, 0.0 or null), and
     * the three flags below are set to 0 explicitly.
     */
    public ServiceOrder(final String serviceOrderId, final String serviceOrderCode, final Integer userId,
                        final String plate, final String entryDateTime, final Integer contractId,
                        final Integer situationId, final String typePrice, final String observations,
                        final Integer servicesOnly, final String clientId,
                        final Integer ocrPlate) {
        this.serviceOrderId = serviceOrderId;
        this.serviceOrderCode = serviceOrderCode;
        this.contractId = contractId;
        this.entryDateTime = entryDateTime;
        this.plate = plate;
        this.situationId = situationId;
        this.typePrice = typePrice;
        this.userId = userId;
        this.observations = observations;
        this.servicesOnly = servicesOnly;
        this.clientId = clientId;
        synced = 0;
        prePaid = 0;
        entryDateTimeUpdated = 0;
        this.ocrPlate = ocrPlate;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; a field added or moved in
     * only one of the two shifts every later read. observationObject is not carried and is rebuilt
     * from observations on demand.
     */
    protected ServiceOrder(Parcel in) {
        this.serviceOrderId = in.readString();
        this.covenantReceiptUri = in.readString();
        this.covenantReceiptUrl = in.readString();
        this.serviceOrderCode = in.readString();
        this.userId = in.readInt();
        this.userOutputId = in.readInt();
        this.cardCode = in.readInt();
        this.plate = in.readString();
        this.ocrPlate = in.readInt();
        this.entryDateTime = in.readString();
        this.exitDateTime = in.readString();
        this.amount = in.readDouble();
        this.amountServices = in.readDouble();
        this.contractId = in.readInt();
        this.transactionId = in.readString();
        this.situationId = in.readInt();
        this.typePrice = in.readString();
        this.observations = in.readString();
        this.servicesOnly = in.readInt();
        this.updated = in.readInt();
        this.clientId = in.readString();
        this.rotary = in.readInt();
        this.covenant = in.readInt();
        this.synced = in.readInt();
        this.emailGenerate = in.readInt();
        this.lastSync = in.readString();
        this.prePaid = in.readInt();
        this.entryDateTimeUpdated = in.readInt();
        this.entryWithoutPlate = in.readInt();
        this.entryPhotoUrl = in.readString();
        this.commissionedUuid = in.readString();
        this.commissionedDateTime = in.readString();
        this.entryPhotoUri = in.readString();
        // Marker byte written by writeToParcel: 0 means discountAmount was null and no double
        // follows, so the double is read only when the marker is 1.
        if (in.readByte() == 0) {
            this.discountAmount = null;
        } else {
            this.discountAmount = in.readDouble();
        }
        this.discountId = in.readString();
        this.forFreeSituationId = in.readInt();
        this.cashierId = in.readInt();
        // Rebuilds the services list using Service's own creator; this must stay the last read
        // because writeTypedList is the last write.
        this.servicesList = in.createTypedArrayList(Service.CREATOR);
    }

    public String getCovenantReceiptUri() {
        return covenantReceiptUri;
    }

    public String getCovenantReceiptUrl() {
        return covenantReceiptUrl;
    }

    public String getServiceOrderId() {
        return serviceOrderId;
    }

    public String getLastSync() {
        return lastSync;
    }

    /**
     * Zero-pads to six digits, for example 1234 becomes "001234" and 0 becomes "000000". Longer
     * numbers are not cut, so 1234567 stays "1234567", and for a negative value the sign counts
     * toward the width, so -12 gives "-00012".
     */
    public String getCardCode() {
        return String.format(new Locale("pt", "BR"), "%06d", cardCode);
    }

    public boolean hasCardCode() {
        return cardCode != 0;
    }

    public Integer getUserId() {
        return userId;
    }

    public Integer getUserOutputId() {
        return userOutputId;
    }

    /**
     * Gives "" instead of null, so callers can compare or concatenate without a null check.
     */
    public String getTypePrice() {
        return typePrice != null ? typePrice : "";
    }

    /**
     * True only when servicesOnly is exactly 1; 0 or any other value gives false.
     */
    public Boolean isOnlyService() {
        try {
            return this.servicesOnly == 1;
        } catch (Exception e) {
            return false;
        }
    }

    public Double getDiscountAmount() {
        return discountAmount;
    }

    public String getDiscountId() {
        return discountId;
    }

    public int getOcrPlate() {
        return ocrPlate;
    }

    public void setOcrPlate(int ocrPlate) {
        this.ocrPlate = ocrPlate;
    }

    public Integer getOnlyService() {
        return servicesOnly;
    }

    public String getEntryDateTime() {
        return entryDateTime;
    }

    public String getExitDateTime() {
        return exitDateTime;
    }

    /**
     * Gives "" for a null or empty plate and upper-cases anything else, for example "abc1d23"
     * becomes "ABC1D23"; the stored field keeps its original case.
     */
    public String getPlate() {
        return !TextUtils.isEmpty(plate) ? plate.toUpperCase() : "";
    }

    public Double getAmount() {
        return amount;
    }

    public String getObservations() {
        return observations;
    }

    public String getCommissionedDateTime() {
        return commissionedDateTime;
    }

    /**
     * Maps contractId to its enum constant; an id that matches no constant falls back to ROTARY,
     * so the result is never null.
     */
    public EnumContract getContractEnum() {
        return this.getEnumContractByValue(contractId);
    }

    /**
     * An id that matches no constant falls back to IN. For such an id this method reports IN while
     * isPending, which compares the raw id, still returns false.
     */
    public EnumOperationSituation getSituationEnum() {
        return this.getEnumSituationByValue(situationId);
    }

    /**
     * Decided only by whether clientId is set, not by the rotary flag; a null or empty clientId
     * gives false.
     */
    public Boolean isRotaryMonthly() {
        return !TextUtils.isEmpty(this.clientId);
    }

    /**
     * Compares the raw situationId with the OUT value, without going through getSituationEnum and
     * its fallback.
     */
    public Boolean isOut() {
        return this.getSituationId() == EnumOperationSituation.OUT.getValue();

    }

    public Boolean isCanceled() {
        return this.getSituationId() == EnumOperationSituation.CANCELED.getValue();
    }

    public Boolean isPending() {
        return this.getSituationId() == EnumOperationSituation.IN.getValue();
    }

    public Boolean isChanged() {
        return this.updated == 1;
    }

    public Integer getUpdated() {
        return this.updated;
    }

    public Boolean isSynced() {
        return this.synced == 1;
    }

    public Integer getRotary() {
        return this.rotary;
    }

    public Boolean isRotary() {
        return this.rotary == 1;
    }

    public Boolean hasCovenant() {
        return this.covenant == 1;
    }

    public Integer getServicesOnly() {
        return this.servicesOnly;
    }

    public Integer getSynced() {
        return synced;
    }

    public Integer getCovenant() {
        return this.covenant;
    }

    public String getClientId() {
        return this.clientId;
    }

    public Integer getContractId() {
        return contractId;
    }

    public Double getAmountServices() {
        return amountServices;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getServiceOrderCode() {
        return serviceOrderCode;
    }

    /**
     * Returns the cached object when present. Otherwise it parses the observations string and
     * caches any non-null result, so a later setObservations does not change what this returns.
     * When the string is null, empty or malformed, it returns a new default with five empty
     * strings and caches nothing, so the next call tries to parse again.
     */
    public Observation getObservationsObject() {
        Observation observationDefault = new Observation("", "", "", "", "");
        if (observationObject != null) return observationObject;
        try {
            Type observation = new TypeToken<Observation>() {
            }.getType();
            observationObject = new Gson().fromJson(observations, observation);
            if (observationObject != null) return observationObject;
        } catch (Exception ignore) {
        }
        return observationDefault;
    }

    /**
     * Parses the string again on every call and shares no cache with getObservationsObject; a null
     * or invalid string produces an empty JSONObject instead of an exception.
     */
    public JSONObject getObservationsJsonObject() {
        try {
            return new JSONObject(observations);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public String getEntryPhotoUrl() {
        return entryPhotoUrl;
    }

    public int getEntryWithoutPlate() {
        return entryWithoutPlate;
    }

    public String getCommissionedUuid() {
        return commissionedUuid;
    }

    public void setDiscountAmount(Double discountAmount) {
        this.discountAmount = discountAmount;
    }

    public void setDiscountId(String discountId) {
        this.discountId = discountId;
    }

    public void setCovenantReceiptUri(String covenantReceiptUri) {
        this.covenantReceiptUri = covenantReceiptUri;
    }

    public void setCovenantReceiptUrl(String covenantReceiptUrl) {
        this.covenantReceiptUrl = covenantReceiptUrl;
    }

    public void setCommissionedDateTime(String commissionedDateTime) {
        this.commissionedDateTime = commissionedDateTime;
    }

    public void setLastSync(String lastSync) {
        this.lastSync = lastSync;
    }

    public void setCovenant(int covenant) {
        this.covenant = covenant;
    }

    public void setServiceOrderId(String serviceOrderId) {
        this.serviceOrderId = serviceOrderId;
    }

    public void setUserOutputId(Integer userOutputId) {
        this.userOutputId = userOutputId;
    }

    public void setOnlyService(Integer servicesOnly) {
        this.servicesOnly = servicesOnly;
    }

    /**
     * The Double argument is unboxed into a primitive field, so passing null throws
     * NullPointerException; the same applies to the other setters that take Integer or Double for
     * int or double fields.
     */
    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public void setObservations(String observations) {
        this.observations = observations;
    }

    public void setSituationId(Integer situation) {
        this.situationId = situation;
    }

    public void setPlate(String plate) {
        this.plate = plate;
    }

    public void setTypePrice(String typePrice) {
        this.typePrice = typePrice;
    }

    public void setCardCode(Integer cardCode) {
        this.cardCode = cardCode;
    }

    public void setContractId(Integer contractId) {
        this.contractId = contractId;
    }

    public void setEntryDateTime(String entryDateTime) {
        this.entryDateTime = entryDateTime;
    }

    public void setExitDateTime(String exitDateTime) {
        this.exitDateTime = exitDateTime;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    /**
     * Takes any int, while the no-argument overload below always writes 1 and setNotChanged writes
     * 0; isChanged treats only 1 as changed.
     */
    public void setUpdated(int updated) {
        this.updated = updated;
    }

    public void setUpdated() {
        this.updated = 1;
    }

    public void setNotChanged() {
        this.updated = 0;
    }

    public void setRotary(Integer rotary) {
        this.rotary = rotary;
    }

    /**
     * Raw setter; the no-argument setSynced and setNotSynced write 1 and 0, and isSynced is true
     * only for 1.
     */
    public void setSynced(int synced) {
        this.synced = synced;
    }

    public void setSynced() {
        this.synced = 1;
    }

    public void setNotSynced() {
        this.synced = 0;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public Integer getSituationId() {
        return situationId;
    }

    public void setAmountServices(Double amountServices) {
        this.amountServices = amountServices;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    /**
     * Stores the list passed in without copying it, so later changes made through the caller's
     * reference show up here.
     */
    public void setServicesList(List<Service> services) {
        this.servicesList = services;
    }

    public int getEmailGenerate() {
        return emailGenerate;
    }

    public void setEmailGenerate(int emailGenerate) {
        this.emailGenerate = emailGenerate;
    }

    public void setServiceOrderCode(String serviceOrderCode) {
        this.serviceOrderCode = serviceOrderCode;
    }

    public int getPrePaid() {
        return prePaid;
    }

    public boolean isPrePaid() {
        return this.prePaid == 1;
    }

    public void setPrePaid(int prePaid) {
        this.prePaid = prePaid;
    }

    public int getEntryDateTimeUpdated() {
        return entryDateTimeUpdated;
    }

    public void setEntryDateTimeUpdated(int entryDateTimeUpdated) {
        this.entryDateTimeUpdated = entryDateTimeUpdated;
    }

    public void setEntryWithoutPlate(int entryWithoutPlate) {
        this.entryWithoutPlate = entryWithoutPlate;
    }

    public void setEntryPhotoUrl(String entryPhotoUrl) {
        this.entryPhotoUrl = entryPhotoUrl;
    }

    public String getEntryPhotoUri() {
        return entryPhotoUri;
    }

    public void setEntryPhotoUri(String entryPhotoUri) {
        this.entryPhotoUri = entryPhotoUri;
    }

    public void setCommissionedUuid(String commissionedUuid) {
        this.commissionedUuid = commissionedUuid;
    }

    public int getForFreeSituationId() {
        return forFreeSituationId;
    }

    public void setForFreeSituationId(int forFreeSituationId) {
        this.forFreeSituationId = forFreeSituationId;
    }

    public int getCashierId() {
        return cashierId;
    }

    public void setCashierId(int cashierId) {
        this.cashierId = cashierId;
    }

    /**
     * Lists every field, including the cached observationObject and the services list, which are
     * printed with their own toString.
     */
    @Override
    public String toString() {
        return "ServiceOrder{" +
                "serviceOrderId='" + serviceOrderId + '\'' +
                ", covenantReceiptUri='" + covenantReceiptUri + '\'' +
                ", covenantReceiptUrl='" + covenantReceiptUrl + '\'' +
                ", serviceOrderCode='" + serviceOrderCode + '\'' +
                ", userId=" + userId +
                ", userOutputId=" + userOutputId +
                ", cardCode=" + cardCode +
                ", plate='" + plate + '\'' +
                ", ocrPlate=" + ocrPlate +
                ", entryDateTime='" + entryDateTime + '\'' +
                ", exitDateTime='" + exitDateTime + '\'' +
                ", amount=" + amount +
                ", amountServices=" + amountServices +
                ", contractId=" + contractId +
                ", transactionId='" + transactionId + '\'' +
                ", situationId=" + situationId +
                ", typePrice='" + typePrice + '\'' +
                ", observations='" + observations + '\'' +
                ", servicesOnly=" + servicesOnly +
                ", updated=" + updated +
                ", clientId='" + clientId + '\'' +
                ", rotary=" + rotary +
                ", covenant=" + covenant +
                ", synced=" + synced +
                ", emailGenerate=" + emailGenerate +
                ", lastSync='" + lastSync + '\'' +
                ", prePaid=" + prePaid +
                ", entryDateTimeUpdated=" + entryDateTimeUpdated +
                ", entryWithoutPlate=" + entryWithoutPlate +
                ", entryPhotoUrl='" + entryPhotoUrl + '\'' +
                ", commissionedUuid='" + commissionedUuid + '\'' +
                ", commissionedDateTime='" + commissionedDateTime + '\'' +
                ", entryPhotoUri='" + entryPhotoUri + '\'' +
                ", discountAmount=" + discountAmount +
                ", discountId='" + discountId + '\'' +
                ", forFreeSituationId=" + forFreeSituationId +
                ", cashierId=" + cashierId +
                ", observationObject=" + observationObject +
                ", servicesList=" + servicesList +
                '}';
    }

    /**
     * A shallow copy made by Object.clone: primitives and immutable strings are independent, but
     * the clone shares the same servicesList and observationObject instances. The class implements
     * Cloneable, so the declared exception is not raised by this class itself.
     */
    public Object clone() throws
            CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Linear search of the enum constants comparing each value with equals; a value that matches
     * none returns ROTARY.
     */
    private EnumContract getEnumContractByValue(Integer value) {
        for (EnumContract contract : EnumContract.values()) {
            if (contract.getValue().equals(value)) return contract;
        }
        return EnumContract.ROTARY;
    }

    /**
     * Same lookup as for contracts, with IN as the fallback when nothing matches.
     */
    private EnumOperationSituation getEnumSituationByValue(Integer value) {
        for (EnumOperationSituation situation : EnumOperationSituation.values()) {
            if (situation.getValue().equals(value)) return situation;
        }
        return EnumOperationSituation.IN;
    }

    /**
     * Zero because the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order is the format the Parcel constructor reads back; both methods must change
     * together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.serviceOrderId);
        dest.writeString(this.covenantReceiptUri);
        dest.writeString(this.covenantReceiptUrl);
        dest.writeString(this.serviceOrderCode);
        dest.writeInt(this.userId);
        dest.writeInt(this.userOutputId);
        dest.writeInt(this.cardCode);
        dest.writeString(this.plate);
        dest.writeInt(this.ocrPlate);
        dest.writeString(this.entryDateTime);
        dest.writeString(this.exitDateTime);
        dest.writeDouble(this.amount);
        dest.writeDouble(this.amountServices);
        dest.writeInt(this.contractId);
        dest.writeString(this.transactionId);
        dest.writeInt(this.situationId);
        dest.writeString(this.typePrice);
        dest.writeString(this.observations);
        dest.writeInt(this.servicesOnly);
        dest.writeInt(this.updated);
        dest.writeString(this.clientId);
        dest.writeInt(this.rotary);
        dest.writeInt(this.covenant);
        dest.writeInt(this.synced);
        dest.writeInt(this.emailGenerate);
        dest.writeString(this.lastSync);
        dest.writeInt(this.prePaid);
        dest.writeInt(this.entryDateTimeUpdated);
        dest.writeInt(this.entryWithoutPlate);
        dest.writeString(this.entryPhotoUrl);
        dest.writeString(this.commissionedUuid);
        dest.writeString(this.commissionedDateTime);
        dest.writeString(this.entryPhotoUri);
        // Writes a presence byte before the optional double, so the reader knows whether to
        // consume a double; for example, null writes only 0, while 5.0 writes 1 followed by 5.0.
        if (this.discountAmount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.discountAmount);
        }
        dest.writeString(this.discountId);
        dest.writeInt(this.forFreeSituationId);
        dest.writeInt(this.cashierId);
        // Each Service writes itself through its own Parcelable code; a null list is written as a
        // length of -1, and createTypedArrayList turns that back into null.
        dest.writeTypedList(this.servicesList);
    }
}
