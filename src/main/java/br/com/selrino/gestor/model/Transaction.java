/*
 * Holds one financial transaction row keyed by a caller-supplied string id. It carries an amount,
 * several date-times kept as strings, integer references to payment method, account, category,
 * situation, user and cashier, RPS fields, attachment data, a status and a local synced flag.
 * ORMLite persists it in the transactions table, and Gson serializes the fields marked @Expose. As
 * a Parcelable it moves between Android components with all 26 fields. Its public constructors set
 * status to 1. synced is written only through setSynced and setNotSynced, which set 1 or 0.
 */
package br.com.selrino.gestor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "transactions")
public class Transaction implements Cloneable, Parcelable {

    public static final String TABLE_NAME = "transactions";
    public static final String ID_COLUMN = "transactionId";
    public static final String TRANSACTION_DATETIME_COLUMN = "transactionDateTime";
    public static final String PAYMENT_DATETIME_COLUMN = "paymentDateTime";
    public static final String PREVISION_DATETIME_COLUMN = "previsionDateTime";
    public static final String CONFIRMATION_DATETIME_COLUMN = "confirmationDateTime";
    public static final String DESCRIPTION_COLUMN = "description";
    public static final String PAYMENTCODE_COLUMN = "paymentCode";
    public static final String AMOUNT_COLUMN = "amount";
    public static final String USERID_COLUMN = "userId";
    public static final String ACCOUNTID_COLUMN = "accountId";
    public static final String CATEGORY_ID_COLUMN = "categoryId";
    public static final String SITUATIONID_COLUMN = "situationId";
    public static final String LINKED_TRANSACTION_COLUMN = "linkedTransactionId";
    public static final String PAYMENT_METHOD_ID_COLUMN = "paymentMethodId";
    public static final String CASHIER_ID_COLUMN = "cashierId";
    public static final String STATUS = "status";
    public static final String SYNCED_COLUMN = "synced";
    public static final String SOURCEID = "sourceId";
    public static final String RPS_SERIES_COLUMN = "rpsSeries";
    public static final String RPS_NUMBER_COLUMN = "rpsNumber";
    public static final String LAST_SYNC = "lastSync";
    public static final String RPS_GENERATE = "rpsGenerate";
    public static final String RPS_GENERATE_ONLINE = "rpsGenerateOnline";
    public static final String ATTACHMENT_URI_COLUMN = "attachmentUri";
    public static final String ATTACHMENT_COLUMN = "attachment";
    public static final String ATTACHMENT_DATETIME_COLUMN = "attachmentDateTime";

    /**
     * This primary key is a String that the caller assigns, because generatedId is false. Saving
     * two objects with the same id targets the same row.
     */
    @Expose
    @DatabaseField(id = true, generatedId = false)
    private String transactionId;

    @Expose
    @DatabaseField
    private String sourceId;

    @Expose
    @DatabaseField
    private double amount;

    /**
     * Every date-time in this class is a plain String. The database stores and compares these
     * columns as text, so sorting or range queries on them follow character order.
     */
    @Expose
    @DatabaseField
    private String transactionDateTime;

    @Expose
    @DatabaseField
    private String paymentDateTime;

    @Expose
    @DatabaseField
    private String previsionDateTime;

    @Expose
    @DatabaseField
    private String confirmationDateTime;

    @Expose
    @DatabaseField
    private String description;

    /**
     * The id references are primitive ints. An id that no constructor or setter assigns is stored
     * as 0, never as null.
     */
    @Expose
    @DatabaseField
    private int paymentMethodId;

    @Expose
    @DatabaseField
    private int accountId;

    @Expose
    @DatabaseField
    private int categoryId;

    @Expose
    @DatabaseField
    private String paymentCode;

    @Expose
    @DatabaseField
    private int situationId;

    @Expose
    @DatabaseField
    private int userId;

    @Expose
    @DatabaseField
    private int cashierId;

    /**
     * Stored as a String, the same type as transactionId.
     */
    @Expose
    @DatabaseField
    private String linkedTransactionId;

    @Expose
    @DatabaseField
    private int rpsNumber;

    @Expose
    @DatabaseField
    private String rpsSeries;

    @Expose
    @DatabaseField
    private int rpsGenerate;

    @Expose
    @DatabaseField
    private int rpsGenerateOnline;

    /**
     * Both public constructors set this to 1. The Parcel constructor restores whatever value was
     * written, and ORMLite loads the stored value.
     */
    @Expose
    @DatabaseField
    private int status;

    @Expose
    @DatabaseField
    private String lastSync;

    @Expose
    @DatabaseField
    private String attachmentUri;

    @Expose
    @DatabaseField
    private String attachment;

    @Expose
    @DatabaseField
    private String attachmentDateTime;

    @DatabaseField
    private int synced;

    public int getCashierId() {
        return cashierId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getLastSync() {
        return lastSync;
    }

    public double getAmount() {
        return amount;
    }

    public String getTransactionDateTime() {
        return transactionDateTime;
    }

    public String getPrevisionDateTime() {
        return previsionDateTime;
    }

    public String getConfirmationDateTime() {
        return confirmationDateTime;
    }

    public String getDescription() {
        return description;
    }

    public int getPaymentMethodId() {
        return paymentMethodId;
    }

    public int getAccountId() {
        return accountId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getPaymentCode() {
        return paymentCode;
    }

    public int getSituationId() {
        return situationId;
    }

    public int getUserId() {
        return userId;
    }

    public String getSourceId() {
        return sourceId;
    }

    /**
     * Returns a boxed Boolean. Any stored value other than 1, including a default 0, reads as not
     * synced.
     */
    public Boolean isSynced() {
        return synced == 1;
    }

    public String getLinkedTransactionId() {
        return linkedTransactionId;
    }

    /**
     * This no-argument constructor is what ORMLite needs to build objects from rows. It sets
     * status to 1 before the loaded column values overwrite it.
     */
    public Transaction() {
        status = 1;
    }

    /**
     * Every Integer and Double argument is unboxed, so null for any of them throws
     * NullPointerException. The fields left out of the list stay null or 0: linked transaction,
     * RPS, last sync and attachment. The constructor then forces synced to 0 and status to 1.
     */
    public Transaction(String transactionId, Integer categoryId, String sourceId, Double amount, String transactionDateTime, String paymentDateTime, String previsionDateTime, String confirmationDateTime, String description, Integer paymentMethodId, Integer accountId, String paymentCode, Integer situationId, Integer userId, Integer cashierId) {
        this.transactionId = transactionId;
        this.categoryId = categoryId;
        this.sourceId = sourceId;
        this.amount = amount;
        this.transactionDateTime = transactionDateTime;
        this.paymentDateTime = paymentDateTime;
        this.previsionDateTime = previsionDateTime;
        this.confirmationDateTime = confirmationDateTime;
        this.description = description;
        this.paymentMethodId = paymentMethodId;
        this.accountId = accountId;
        this.paymentCode = paymentCode;
        this.situationId = situationId;
        this.userId = userId;
        this.cashierId = cashierId;
        synced = 0;
        status = 1;
    }

    /**
     * Object.clone copies each field. All fields are primitives or Strings, so the copy shares no
     * mutable state with the original. The class implements Cloneable, so super.clone does not
     * throw here. Callers must cast the Object result back to Transaction.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public int getRpsGenerate() {
        return rpsGenerate;
    }

    public int getStatus() {
        return status;
    }

    public String getRpsSeries() {
        return rpsSeries;
    }

    public int getRpsNumber() {
        return rpsNumber;
    }

    public String getPaymentDateTime() {
        return paymentDateTime;
    }

    public void setLastSync(String lastSync) {
        this.lastSync = lastSync;
    }

    public void setCashierId(int cashierId) {
        this.cashierId = cashierId;
    }

    public void setPaymentCode(String paymentCode) {
        this.paymentCode = paymentCode;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setTransactionDateTime(String transactionDateTime) {
        this.transactionDateTime = transactionDateTime;
    }

    public void setPrevisionDateTime(String previsionDateTime) {
        this.previsionDateTime = previsionDateTime;
    }

    public void setConfirmationDateTime(String confirmationDateTime) {
        this.confirmationDateTime = confirmationDateTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPaymentMethodId(int paymentMethodId) {
        this.paymentMethodId = paymentMethodId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setSituationId(int situationId) {
        this.situationId = situationId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    /**
     * This method and setNotSynced are the only writers of synced outside ORMLite loading and
     * Parcel reading, and they set exactly 1 or 0.
     */
    public void setSynced() {
        synced = 1;
    }

    public void setNotSynced() {
        synced = 0;
    }

    public void setRpsNumber(int rpsNumber) {
        this.rpsNumber = rpsNumber;
    }

    public void setRpsSeries(String rpsSeries) {
        this.rpsSeries = rpsSeries;
    }

    public void setLinkedTransactionId(String linkedTransactionId) {
        this.linkedTransactionId = linkedTransactionId;
    }

    public void setRpsGenerate(int rpsGenerate) {
        this.rpsGenerate = rpsGenerate;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setPaymentDateTime(String paymentDateTime) {
        this.paymentDateTime = paymentDateTime;
    }

    public int getRpsGenerateOnline() {
        return rpsGenerateOnline;
    }

    public void setRpsGenerateOnline(int rpsGenerateOnline) {
        this.rpsGenerateOnline = rpsGenerateOnline;
    }

    public String getAttachmentUri() {
        return attachmentUri;
    }

    public void setAttachmentUri(String attachmentUri) {
        this.attachmentUri = attachmentUri;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public String getAttachmentDateTime() {
        return attachmentDateTime;
    }

    public void setAttachmentDateTime(String attachmentDateTime) {
        this.attachmentDateTime = attachmentDateTime;
    }

    /**
     * Reads the 26 values in exactly the order writeToParcel writes them. Example: after amount
     * come seven strings, then paymentMethodId. Inserting a field in only one of the two methods
     * makes every later value land in the wrong field.
     */
    protected Transaction(Parcel in) {
        transactionId = in.readString();
        sourceId = in.readString();
        amount = in.readDouble();
        transactionDateTime = in.readString();
        paymentDateTime = in.readString();
        previsionDateTime = in.readString();
        confirmationDateTime = in.readString();
        description = in.readString();
        paymentMethodId = in.readInt();
        accountId = in.readInt();
        categoryId = in.readInt();
        paymentCode = in.readString();
        situationId = in.readInt();
        userId = in.readInt();
        cashierId = in.readInt();
        linkedTransactionId = in.readString();
        rpsNumber = in.readInt();
        rpsSeries = in.readString();
        rpsGenerate = in.readInt();
        rpsGenerateOnline = in.readInt();
        status = in.readInt();
        lastSync = in.readString();
        attachmentUri = in.readString();
        attachment = in.readString();
        attachmentDateTime = in.readString();
        synced = in.readInt();
    }

    /**
     * Strings go through writeString, which accepts null, so a null field comes back as null on
     * the other side. status and synced are written too, so the reader keeps their real values
     * instead of constructor defaults.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(transactionId);
        dest.writeString(sourceId);
        dest.writeDouble(amount);
        dest.writeString(transactionDateTime);
        dest.writeString(paymentDateTime);
        dest.writeString(previsionDateTime);
        dest.writeString(confirmationDateTime);
        dest.writeString(description);
        dest.writeInt(paymentMethodId);
        dest.writeInt(accountId);
        dest.writeInt(categoryId);
        dest.writeString(paymentCode);
        dest.writeInt(situationId);
        dest.writeInt(userId);
        dest.writeInt(cashierId);
        dest.writeString(linkedTransactionId);
        dest.writeInt(rpsNumber);
        dest.writeString(rpsSeries);
        dest.writeInt(rpsGenerate);
        dest.writeInt(rpsGenerateOnline);
        dest.writeInt(status);
        dest.writeString(lastSync);
        dest.writeString(attachmentUri);
        dest.writeString(attachment);
        dest.writeString(attachmentDateTime);
        dest.writeInt(synced);
    }

    /**
     * Returns 0 because none of the written values is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this field by its exact name CREATOR to rebuild objects from a Parcel. It must
     * stay public, static and named this way.
     */
    public static final Creator<Transaction> CREATOR = new Creator<Transaction>() {
        @Override
        public Transaction createFromParcel(Parcel in) {
            return new Transaction(in);
        }

        @Override
        public Transaction[] newArray(int size) {
            return new Transaction[size];
        }
    };

}
