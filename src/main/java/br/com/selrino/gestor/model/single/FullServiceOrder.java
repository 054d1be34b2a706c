/*
 * Packs a ServiceOrder with its Vehicle, a Transaction and a list of ServiceOrderService entries
 * into one Parcelable. The object can then be handed between Android components. writeToParcel
 * writes the three single objects and then the typed list, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same sequence. All four fields are final, so an
 * instance only changes through the objects it refers to.
 */
package br.com.selrino.gestor.model.single;

import android.os.Parcel;
import android.os.Parcelable;

import br.com.selrino.gestor.model.ServiceOrder;
import br.com.selrino.gestor.model.ServiceOrderService;
import br.com.selrino.gestor.model.Transaction;
import br.com.selrino.gestor.model.Vehicle;

import java.util.List;

public class FullServiceOrder implements Parcelable {

    private final ServiceOrder serviceOrder;

    private final Vehicle vehicle;

    private final Transaction transaction;

    private final List<ServiceOrderService> serviceOrderServices;

    public FullServiceOrder(ServiceOrder serviceOrder, Vehicle vehicle, Transaction transaction, List<ServiceOrderService> serviceOrderServices) {
        this.serviceOrder = serviceOrder;
        this.vehicle = vehicle;
        this.transaction = transaction;
        this.serviceOrderServices = serviceOrderServices;
    }

    /**
     * The read order must match writeToParcel: service order, vehicle, transaction, then the list.
     * Any mismatch hands bytes to the wrong creator.
     */
    protected FullServiceOrder(Parcel in) {
        serviceOrder = in.readParcelable(ServiceOrder.class.getClassLoader());
        vehicle = in.readParcelable(Vehicle.class.getClassLoader());
        transaction = in.readParcelable(Transaction.class.getClassLoader());
        // Uses ServiceOrderService.CREATOR to rebuild each element; a list written as null comes
        // back as null rather than empty.
        serviceOrderServices = in.createTypedArrayList(ServiceOrderService.CREATOR);
    }

    public static final Creator<FullServiceOrder> CREATOR = new Creator<FullServiceOrder>() {
        @Override
        public FullServiceOrder createFromParcel(Parcel in) {
            return new FullServiceOrder(in);
        }

        @Override
        public FullServiceOrder[] newArray(int size) {
            return new FullServiceOrder[size];
        }
    };

    public ServiceOrder getServiceOrder() {
        return serviceOrder;
    }

    public Vehicle getVehicle() {
        return vehicle;
    }

    public Transaction getTransaction() {
        return transaction;
    }

    public List<ServiceOrderService> getServiceOrderServices() {
        return serviceOrderServices;
    }

    /**
     * The list part prints through List.toString, so each ServiceOrderService appears via its own
     * toString inside brackets.
     */
    @Override
    public String toString() {
        return "FullServiceOrder{" +
                "serviceOrder=" + serviceOrder +
                ", vehicle=" + vehicle +
                ", transaction=" + transaction +
                ", serviceOrderServices=" + serviceOrderServices +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(serviceOrder, flags);
        dest.writeParcelable(vehicle, flags);
        dest.writeParcelable(transaction, flags);
        // The typed list is written last, matching createTypedArrayList as the final read.
        dest.writeTypedList(serviceOrderServices);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
