/*
 * Gathers a vehicle part, a damage category, a damage type, a damage record and a vehicle into one
 * Parcelable. This lets the set move between Android components and be filled in step by step
 * through its setters. writeToParcel and the Parcel constructor agree on the field order part,
 * category, type, damage, vehicle, which differs from the public constructor's parameter order.
 * toString dumps all five fields.
 */
package br.com.selrino.gestor.model.single;

import android.os.Parcel;
import android.os.Parcelable;

import br.com.selrino.gestor.model.Vehicle;
import br.com.selrino.gestor.model.VehicleDamage;
import br.com.selrino.gestor.model.VehicleDamageCategory;
import br.com.selrino.gestor.model.VehicleDamageType;
import br.com.selrino.gestor.model.VehiclePart;

public class VehicleDamageCollection implements Parcelable {

    private VehiclePart vehiclePart;

    private VehicleDamageCategory damageCategory;

    private VehicleDamageType damageType;

    private VehicleDamage vehicleDamage;

    /**
     * The constructor leaves this null; it is set only through setVehicle or when read from a
     * Parcel.
     */
    private Vehicle vehicle;

    /**
     * Parameters arrive as part, damage, category, type. Callers must follow this order, not the
     * parcel's, or a category and a damage record could be swapped without a compile error
     * wherever the types line up.
     */
    public VehicleDamageCollection(VehiclePart vehiclePart,
                                   VehicleDamage vehicleDamage,
                                   VehicleDamageCategory damageCategory,
                                   VehicleDamageType damageType) {
        this.vehiclePart = vehiclePart;
        this.vehicleDamage = vehicleDamage;
        this.damageCategory = damageCategory;
        this.damageType = damageType;
    }

    /**
     * Reads back in writeToParcel's order, not the constructor's. Reordering either method alone
     * would route each value to the wrong readParcelable call.
     */
    protected VehicleDamageCollection(Parcel in) {
        vehiclePart = in.readParcelable(VehiclePart.class.getClassLoader());
        damageCategory = in.readParcelable(VehicleDamageCategory.class.getClassLoader());
        damageType = in.readParcelable(VehicleDamageType.class.getClassLoader());
        vehicleDamage = in.readParcelable(VehicleDamage.class.getClassLoader());
        // If no vehicle was ever set, a null was written and it reads back as null here.
        vehicle = in.readParcelable(Vehicle.class.getClassLoader());
    }

    public VehiclePart getVehiclePart() {
        return vehiclePart;
    }

    public void setVehiclePart(VehiclePart vehiclePart) {
        this.vehiclePart = vehiclePart;
    }

    public VehicleDamageCategory getDamageCategory() {
        return damageCategory;
    }

    public void setDamageCategory(VehicleDamageCategory damageCategory) {
        this.damageCategory = damageCategory;
    }

    public VehicleDamageType getDamageType() {
        return damageType;
    }

    public void setDamageType(VehicleDamageType damageType) {
        this.damageType = damageType;
    }

    public VehicleDamage getVehicleDamage() {
        return vehicleDamage;
    }

    public void setVehicleDamage(VehicleDamage vehicleDamage) {
        this.vehicleDamage = vehicleDamage;
    }

    public Vehicle getVehicle() {
        return vehicle;
    }

    public void setVehicle(Vehicle vehicle) {
        this.vehicle = vehicle;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel format; the Parcel constructor must stay in step with it.
        dest.writeParcelable(vehiclePart, flags);
        dest.writeParcelable(damageCategory, flags);
        dest.writeParcelable(damageType, flags);
        dest.writeParcelable(vehicleDamage, flags);
        dest.writeParcelable(vehicle, flags);
    }

    public static final Creator<VehicleDamageCollection> CREATOR = new Creator<VehicleDamageCollection>() {
        @Override
        public VehicleDamageCollection createFromParcel(Parcel in) {
            return new VehicleDamageCollection(in);
        }

        @Override
        public VehicleDamageCollection[] newArray(int size) {
            return new VehicleDamageCollection[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero states that no file descriptors are part of the parcelled contents.
        return 0;
    }

    /**
     * Each field prints through its own toString; unset fields, such as vehicle after the public
     * constructor, show as "null".
     */
    @Override
    public String toString() {
        return "VehicleDamageCollection{" +
                "vehiclePart=" + vehiclePart +
                ", damageCategory=" + damageCategory +
                ", damageType=" + damageType +
                ", vehicleDamage=" + vehicleDamage +
                ", vehicle=" + vehicle +
                '}';
    }
}
