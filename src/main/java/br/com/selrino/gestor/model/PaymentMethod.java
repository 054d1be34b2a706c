/*
 * Holds one payment method row for ORMLite, with fields also exposed to Gson and passable between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must handle the six
 * fields in the same order, since a Parcel is read back by position; CREATOR connects that
 * constructor to the Parcelable machinery. Apart from the name, the fields have no setters, so
 * their values come from the database, JSON or a Parcel.
 */
package br.com.selrino.gestor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = PaymentMethod.TABLE_NAME)
public class PaymentMethod implements Parcelable {

    public static final String TABLE_NAME = "payment_methods";

    public static final String ACCOUNT_ID_COLUMN = "accountId";

    public static final String ESTABILISHMENT_PAYMENT_METHOD_ID_COLUMN = "establishmentPaymentMethodId";

    public static final String PAYMENT_METHOD_NAME_COLUMN = "paymentMethodName";

    public static final String PRIMITIVE_PAYMENTMETHODID_COLUMN = "primitivePaymentMethodId";

    /**
     * With generatedId false the database assigns no key; the value already on the object is the
     * row identifier.
     */
    @DatabaseField(id = true, generatedId = false)
    @Expose
    private int establishmentPaymentMethodId;


    @DatabaseField
    @Expose
    private int primitivePaymentMethodId;


    @DatabaseField
    @Expose
    private String paymentMethodName;

    @DatabaseField
    @Expose
    private int accountId;

    @DatabaseField
    @Expose
    private int receivingDays;

    @DatabaseField
    @Expose
    private double receivingFee;

    
    public PaymentMethod() {

    }
    
    
    /**
     * Reads fields in the exact order writeToParcel wrote them: establishment id, primitive id,
     * name, receiving days, fee, account id. Reordering either side shifts every later value.
     */
    protected PaymentMethod(Parcel in) {
        establishmentPaymentMethodId = in.readInt();
        primitivePaymentMethodId = in.readInt();
        paymentMethodName = in.readString();
        receivingDays  = in.readInt();
        receivingFee  = in.readDouble();
        accountId = in.readInt();
    }

    public static final Creator<PaymentMethod> CREATOR = new Creator<PaymentMethod>() {
        @Override
        public PaymentMethod createFromParcel(Parcel in) {
            return new PaymentMethod(in);
        }

        @Override
        public PaymentMethod[] newArray(int size) {
            return new PaymentMethod[size];
        }
    };

    /**
     * Boxes the int field, so the result is never null; an unset id reads as 0.
     */
    public Integer getPrimitivePaymentMethodId() {
        return primitivePaymentMethodId;
    }

    public String getPaymentMethodName() {
        return paymentMethodName;
    }

    public Integer getEstablishmentPaymentMethodId() {
        return establishmentPaymentMethodId;
    }

    public  int getAccountId() {
        return accountId;
    }

    public int getReceivingDays() {
        return receivingDays;
    }

    public double getReceivingFee() {
        return receivingFee;
    }

    public void setPaymentMethodName(String paymentMethodName) {
        this.paymentMethodName = paymentMethodName;
    }

    /**
     * Returns only the name, which is null when none was set.
     */
    @Override
    public String toString() {
        return paymentMethodName;
    }

    /**
     * Zero, because the Parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(establishmentPaymentMethodId);
        parcel.writeInt(primitivePaymentMethodId);
        parcel.writeString(paymentMethodName);
        parcel.writeInt(receivingDays);
        parcel.writeDouble(receivingFee);
        parcel.writeInt(accountId);
    }
}
