/*
 * Holds one item of a service contract: a service id, a count of uses, a description, an amount
 * and the category ids it applies to. Only count and serviceId have @Expose, so JSON limited to
 * exposed fields carries just those two. All five fields travel through a Parcel in a fixed order.
 */
package br.com.selrino.gestor.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class ServiceContractItem implements Parcelable {

    @Expose
    private int count;
    @Expose
    private int serviceId;
    private String description;
    private double amount;
    private List<Integer> categoryIds;

    public ServiceContractItem() {}

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getServiceId() {
        return serviceId;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public List<Integer> getCategoryIds() {
        return categoryIds;
    }

    public void setCategoryIds(List<Integer> categoryIds) {
        this.categoryIds = categoryIds;
    }

    /**
     * Reads in the same order writeToParcel writes: count, serviceId, description, amount, then
     * the list. categoryIds is always a new list here, so a null list that writeList wrote comes
     * back empty rather than null.
     */
    protected ServiceContractItem(Parcel in) {
        count = in.readInt();
        serviceId = in.readInt();
        description = in.readString();
        amount = in.readDouble();
        categoryIds = new ArrayList();
        // Integer's class loader is enough because the list holds only boxed ints.
        in.readList(categoryIds, Integer.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeList stores the category ids after the scalar fields. A list holding something other
     * than values Parcel can write would fail here.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(count);
        dest.writeInt(serviceId);
        dest.writeString(description);
        dest.writeDouble(amount);
        dest.writeList(categoryIds);
    }

    @Override
    public String toString() {
        return "ServiceContractItem{" +
                "count=" + count +
                ", serviceId=" + serviceId +
                ", description='" + description + '\'' +
                ", amount=" + amount +
                ", categoryIds=" + categoryIds +
                '}';
    }

    /**
     * Rebuilds items from a Parcel through the protected constructor.
     */
    public static final Creator<ServiceContractItem> CREATOR = new Creator<ServiceContractItem>() {
        @Override
        public ServiceContractItem createFromParcel(Parcel in) {
            return new ServiceContractItem(in);
        }

        @Override
        public ServiceContractItem[] newArray(int size) {
            return new ServiceContractItem[size];
        }
    };
}
