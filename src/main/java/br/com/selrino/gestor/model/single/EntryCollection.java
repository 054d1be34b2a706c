/*
 * Bundles lists of services, prices, plates, payment methods and commissioned people with a
 * client, an invoice, a boolean flag and an EstablishmentCollection, so the whole set can pass
 * between Android components as a Parcelable. writeToParcel flattens the ten fields in a fixed
 * order, and the Parcel constructor, reached through CREATOR, reads them back in that same order.
 * Only services and client can be replaced after construction; the other references are final.
 */
package br.com.selrino.gestor.model.single;

import android.os.Parcel;
import android.os.Parcelable;

import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.Commissioned;
import br.com.selrino.gestor.model.Invoice;
import br.com.selrino.gestor.model.PaymentMethod;
import br.com.selrino.gestor.model.Service;

import java.util.List;

public class EntryCollection implements Parcelable {

    /**
     * Not final, like client, so setServices can swap the list after construction or after
     * unparcelling.
     */
    private List<Service> services;

    private Client client;

    private final Invoice invoice;

    private final List<String> priceList;

    private final List<String> plates;

    private final List<PaymentMethod> paymentMethods;

    /**
     * Sellers and washers share the Commissioned type, so only their position in the parcel keeps
     * the two lists apart.
     */
    private final List<Commissioned> commissionedSellers;

    private final List<Commissioned> commissionedWashers;

    private final boolean hasVacancy;

    private final EstablishmentCollection establishmentCollection;

    public EntryCollection(List<Service> services,
                           Client client,
                           Invoice invoice,
                           List<String> priceList,
                           List<String> plates,
                           List<PaymentMethod> paymentMethods,
                           List<Commissioned> commissionedSellers,
                           List<Commissioned> commissionedWashers,
                           boolean hasVacancy, EstablishmentCollection establishmentCollection) {
        this.services = services;
        this.client = client;
        this.invoice = invoice;
        this.priceList = priceList;
        this.plates = plates;
        this.paymentMethods = paymentMethods;
        this.commissionedSellers = commissionedSellers;
        this.commissionedWashers = commissionedWashers;
        this.hasVacancy = hasVacancy;
        this.establishmentCollection = establishmentCollection;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Moving a line in one method
     * without the other shifts every later value into the wrong field; swapping the two
     * Commissioned reads, for example, would silently exchange sellers and washers.
     */
    protected EntryCollection(Parcel in) {
        // A null list written with writeTypedList comes back as null here, not as an empty list.
        services = in.createTypedArrayList(Service.CREATOR);
        // The class loader lets readParcelable find the concrete class recorded in the parcel; a
        // null written by writeParcelable reads back as null.
        client = in.readParcelable(Client.class.getClassLoader());
        invoice = in.readParcelable(Invoice.class.getClassLoader());
        priceList = in.createStringArrayList();
        plates = in.createStringArrayList();
        paymentMethods = in.createTypedArrayList(PaymentMethod.CREATOR);
        commissionedSellers = in.createTypedArrayList(Commissioned.CREATOR);
        commissionedWashers = in.createTypedArrayList(Commissioned.CREATOR);
        // The flag travels as one byte: writeToParcel stores 1 or 0, and any non-zero byte reads
        // back as true.
        hasVacancy = in.readByte() != 0;
        establishmentCollection = in.readParcelable(EstablishmentCollection.class.getClassLoader());
    }

    public void setServices(List<Service> services) {
        this.services = services;
    }

    public List<Service> getServices() {
        return services;
    }

    public void setClient(Client client) {
        this.client = client;
    }

    public Client getClient() {
        return client;
    }

    public Invoice getInvoice() {
        return invoice;
    }

    public List<String> getPriceList() {
        return priceList;
    }

    public List<String> getPlates() {
        return plates;
    }

    public List<PaymentMethod> getPaymentMethods() {
        return paymentMethods;
    }

    public boolean hasVacancy() {
        return hasVacancy;
    }

    public List<Commissioned> getCommissionedSellers() {
        return commissionedSellers;
    }

    public List<Commissioned> getCommissionedWashers() {
        return commissionedWashers;
    }

    public EstablishmentCollection getEstablishmentCollection() {
        return establishmentCollection;
    }

    /**
     * Android calls this to rebuild instances from a Parcel, and newArray to allocate typed arrays
     * of them.
     */
    public static final Creator<EntryCollection> CREATOR = new Creator<EntryCollection>() {
        @Override
        public EntryCollection createFromParcel(Parcel in) {
            return new EntryCollection(in);
        }

        @Override
        public EntryCollection[] newArray(int size) {
            return new EntryCollection[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero declares that no file descriptors are among the flattened contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format the Parcel constructor reads; keep the two in step.
        dest.writeTypedList(services);
        dest.writeParcelable(client, flags);
        dest.writeParcelable(invoice, flags);
        dest.writeStringList(priceList);
        dest.writeStringList(plates);
        dest.writeTypedList(paymentMethods);
        dest.writeTypedList(commissionedSellers);
        dest.writeTypedList(commissionedWashers);
        dest.writeByte((byte) (hasVacancy ? 1 : 0));
        dest.writeParcelable(establishmentCollection, flags);
    }
}
