/*
 * Carries the texts of one PDF document between Android components as a Parcelable, with plain
 * getters and setters for each part. Screens fill the fields through the setters. The parcel
 * constructor and writeToParcel then read and write every field in one fixed order, so the model
 * can travel in an Intent or Bundle and be rebuilt whole on the other side. The service package
 * needs special handling. It is written as a count followed by service and quantity pairs, with -1
 * for a null map. On reading, the map is rebuilt with a comparator that ignores the case of each
 * service's description.
 */
package br.com.selrino.gestor.model;

import android.os.Parcel;
import android.os.Parcelable;

import br.com.selrino.gestor.model.single.VehicleDamageCollection;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The texts of a budget, service-order receipt or invoice receipt, already formatted for the PDF
 * layouts. Every text field may stay null when its part is not shown.
 */
public class PdfModel implements Parcelable {
    /**
     * Each text field below is stored and returned exactly as set, with no checks or formatting.
     * Any of them may be null.
     */
    private String title;
    private String name;
    private String phone;
    private String email;
    private String document;
    private String documentType;
    private String street;
    private String streetNumber;
    private String district;
    private String city;
    private String state;
    private String postalCode;
    private String establishmentName;
    private String establishmentObs;
    private String establishmentEmail;
    private String establishmentDocument;
    private String establishmentStreet;
    private String establishmentNumber;
    private String establishmentDistrict;
    private String establishmentCity;
    private String establishmentState;
    private String establishmentPhone;
    private String base64String;
    private String plate;
    private String brand;
    private String color;
    private String observation;
    private String entryDateTime;
    private String exitDateTime;
    private String permanence;
    private String priceType;
    private String valueOfStay;
    private String paymentType;
    private String amount;
    private String subtotal;
    private String discount;
    private String rpsNumber;
    private String rpsSeries;
    private String dueDateTime;
    private String paymentDateTime;
    private String weekDays;
    private String timeRestriction;
    private String vacancies;
    /**
     * Goes through the parcel as a single byte, 1 for true and 0 for false.
     */
    private boolean postPaidClient;
    /**
     * Written with writeTypedList and read with createTypedArrayList. A null list comes back as
     * null, and an empty list comes back as an empty list.
     */
    private List<ServiceOrderService> services;
    private List<VehicleDamageCollection> vehicleDamage;
    /**
     * Services of the client's package with their quantities, ordered by description ignoring
     * case, as the invoice screens build it.
     */
    private TreeMap<Service, Integer> servicePackage;

    /**
     * Starts with every field null or false. A model built here is filled through the setters,
     * while CREATOR uses the parcel constructor instead.
     */
    public PdfModel() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A null package is written as
     * size -1.
     */
    protected PdfModel(Parcel in) {
        // Strings are read back one at a time in declaration order. readString gives null wherever
        // null was written, so parts that were left out stay null.
        title = in.readString();
        name = in.readString();
        phone = in.readString();
        email = in.readString();
        document = in.readString();
        documentType = in.readString();
        street = in.readString();
        streetNumber = in.readString();
        district = in.readString();
        city = in.readString();
        state = in.readString();
        postalCode = in.readString();
        establishmentName = in.readString();
        establishmentObs = in.readString();
        establishmentEmail = in.readString();
        establishmentDocument = in.readString();
        establishmentStreet = in.readString();
        establishmentNumber = in.readString();
        establishmentDistrict = in.readString();
        establishmentCity = in.readString();
        establishmentState = in.readString();
        establishmentPhone = in.readString();
        base64String = in.readString();
        plate = in.readString();
        brand = in.readString();
        color = in.readString();
        observation = in.readString();
        entryDateTime = in.readString();
        exitDateTime = in.readString();
        permanence = in.readString();
        priceType = in.readString();
        valueOfStay = in.readString();
        paymentType = in.readString();
        amount = in.readString();
        subtotal = in.readString();
        discount = in.readString();
        rpsNumber = in.readString();
        rpsSeries = in.readString();
        dueDateTime = in.readString();
        paymentDateTime = in.readString();
        weekDays = in.readString();
        timeRestriction = in.readString();
        vacancies = in.readString();
        // Any non-zero byte reads as true, which matches the 1 or 0 that writeToParcel writes.
        postPaidClient = in.readByte() != 0;
        // Each element is rebuilt through its type's CREATOR. The reader and writer must list
        // these two fields in the same order.
        services = in.createTypedArrayList(ServiceOrderService.CREATOR);
        vehicleDamage = in.createTypedArrayList(VehicleDamageCollection.CREATOR);
        // -1 marks a null map, which leaves servicePackage null. 0 marks an empty map, which comes
        // back as an empty TreeMap rather than null.
        int packageSize = in.readInt();
        if (packageSize >= 0) {
            // The map always gets this comparator here, whatever comparator the sender's map had.
            // Every service's description must be non-null, because toLowerCase is called on it.
            servicePackage = new TreeMap<>(Comparator.comparing(service -> service.getDescription().toLowerCase()));
            for (int i = 0; i < packageSize; i++) {
                // The Service class loader is passed so the Parcel can find and build the app's
                // own Parcelable class.
                Service service = in.readParcelable(Service.class.getClassLoader());
                // Quantities follow each service in the stream. Two services whose descriptions
                // differ only in case compare as equal, so the later put replaces the earlier one
                // and the map ends up smaller than packageSize.
                servicePackage.put(service, in.readInt());
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(email);
        dest.writeString(document);
        dest.writeString(documentType);
        dest.writeString(street);
        dest.writeString(streetNumber);
        dest.writeString(district);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(postalCode);
        dest.writeString(establishmentName);
        dest.writeString(establishmentObs);
        dest.writeString(establishmentEmail);
        dest.writeString(establishmentDocument);
        dest.writeString(establishmentStreet);
        dest.writeString(establishmentNumber);
        dest.writeString(establishmentDistrict);
        dest.writeString(establishmentCity);
        dest.writeString(establishmentState);
        dest.writeString(establishmentPhone);
        dest.writeString(base64String);
        dest.writeString(plate);
        dest.writeString(brand);
        dest.writeString(color);
        dest.writeString(observation);
        dest.writeString(entryDateTime);
        dest.writeString(exitDateTime);
        dest.writeString(permanence);
        dest.writeString(priceType);
        dest.writeString(valueOfStay);
        dest.writeString(paymentType);
        dest.writeString(amount);
        dest.writeString(subtotal);
        dest.writeString(discount);
        dest.writeString(rpsNumber);
        dest.writeString(rpsSeries);
        dest.writeString(dueDateTime);
        dest.writeString(paymentDateTime);
        dest.writeString(weekDays);
        dest.writeString(timeRestriction);
        dest.writeString(vacancies);
        // The boolean is stored as a byte because it travels this way; the constructor turns it
        // back with != 0.
        dest.writeByte((byte) (postPaidClient ? 1 : 0));
        // writeTypedList writes null lists in a form that createTypedArrayList reads back as null,
        // so these fields need no sentinel of their own.
        dest.writeTypedList(services);
        dest.writeTypedList(vehicleDamage);
        // For example, a null map is written as just -1. A map of Wash to 3 and Wax to 1 is
        // written as 2, Wash, 3, Wax, 1, in the map's iteration order.
        if (servicePackage == null) {
            dest.writeInt(-1);
        } else {
            // The count must come first, because the reader loops exactly this many times to read
            // the pairs.
            dest.writeInt(servicePackage.size());
            for (Map.Entry<Service, Integer> entry : servicePackage.entrySet()) {
                // flags is passed on, so each Service is written with the same flags as the whole
                // model.
                dest.writeParcelable(entry.getKey(), flags);
                // The Integer value is unboxed here, so every quantity in the map must be
                // non-null.
                dest.writeInt(entry.getValue());
            }
        }
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android finds this field by the name CREATOR when it rebuilds a PdfModel from a Parcel.
     * createFromParcel hands the Parcel to the constructor above.
     */
    public static final Creator<PdfModel> CREATOR = new Creator<PdfModel>() {
        @Override
        public PdfModel createFromParcel(Parcel in) {
            return new PdfModel(in);
        }

        @Override
        public PdfModel[] newArray(int size) {
            // Returns an array of nulls of the requested size, which Parcel fills as it reads
            // arrays of this type.
            return new PdfModel[size];
        }
    };

    /**
     * The getters and setters below read and assign fields directly, so a later set replaces the
     * earlier value.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDocument() {
        return document;
    }

    public void setDocument(String document) {
        this.document = document;
    }

    public String getDocumentType() {
        return documentType;
    }

    public void setDocumentType(String documentType) {
        this.documentType = documentType;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public void setStreetNumber(String streetNumber) {
        this.streetNumber = streetNumber;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getEstablishmentName() {
        return establishmentName;
    }

    public void setEstablishmentName(String establishmentName) {
        this.establishmentName = establishmentName;
    }

    public String getEstablishmentObs() {
        return establishmentObs;
    }

    public void setEstablishmentObs(String establishmentObs) {
        this.establishmentObs = establishmentObs;
    }

    public String getEstablishmentEmail() {
        return establishmentEmail;
    }

    public void setEstablishmentEmail(String establishmentEmail) {
        this.establishmentEmail = establishmentEmail;
    }

    public String getEstablishmentDocument() {
        return establishmentDocument;
    }

    public void setEstablishmentDocument(String establishmentDocument) {
        this.establishmentDocument = establishmentDocument;
    }

    public String getEstablishmentStreet() {
        return establishmentStreet;
    }

    public void setEstablishmentStreet(String establishmentStreet) {
        this.establishmentStreet = establishmentStreet;
    }

    public String getEstablishmentNumber() {
        return establishmentNumber;
    }

    public void setEstablishmentNumber(String establishmentNumber) {
        this.establishmentNumber = establishmentNumber;
    }

    public String getEstablishmentDistrict() {
        return establishmentDistrict;
    }

    public void setEstablishmentDistrict(String establishmentDistrict) {
        this.establishmentDistrict = establishmentDistrict;
    }

    public String getEstablishmentCity() {
        return establishmentCity;
    }

    public void setEstablishmentCity(String establishmentCity) {
        this.establishmentCity = establishmentCity;
    }

    public String getEstablishmentState() {
        return establishmentState;
    }

    public void setEstablishmentState(String establishmentState) {
        this.establishmentState = establishmentState;
    }

    public String getEstablishmentPhone() {
        return establishmentPhone;
    }

    public void setEstablishmentPhone(String establishmentPhone) {
        this.establishmentPhone = establishmentPhone;
    }

    public String getBase64String() {
        return base64String;
    }

    public void setBase64String(String base64String) {
        this.base64String = base64String;
    }

    public String getPlate() {
        return plate;
    }

    public void setPlate(String plate) {
        this.plate = plate;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getObservation() {
        return observation;
    }

    public void setObservation(String observation) {
        this.observation = observation;
    }

    public String getEntryDateTime() {
        return entryDateTime;
    }

    public void setEntryDateTime(String entryDateTime) {
        this.entryDateTime = entryDateTime;
    }

    public String getExitDateTime() {
        return exitDateTime;
    }

    public void setExitDateTime(String exitDateTime) {
        this.exitDateTime = exitDateTime;
    }

    public String getPermanence() {
        return permanence;
    }

    public void setPermanence(String permanence) {
        this.permanence = permanence;
    }

    public String getPriceType() {
        return priceType;
    }

    public void setPriceType(String priceType) {
        this.priceType = priceType;
    }

    public String getValueOfStay() {
        return valueOfStay;
    }

    public void setValueOfStay(String valueOfStay) {
        this.valueOfStay = valueOfStay;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(String subtotal) {
        this.subtotal = subtotal;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getRpsNumber() {
        return rpsNumber;
    }

    public void setRpsNumber(String rpsNumber) {
        this.rpsNumber = rpsNumber;
    }

    public String getRpsSeries() {
        return rpsSeries;
    }

    public void setRpsSeries(String rpsSeries) {
        this.rpsSeries = rpsSeries;
    }

    public String getDueDateTime() {
        return dueDateTime;
    }

    public void setDueDateTime(String dueDateTime) {
        this.dueDateTime = dueDateTime;
    }

    public String getPaymentDateTime() {
        return paymentDateTime;
    }

    public void setPaymentDateTime(String paymentDateTime) {
        this.paymentDateTime = paymentDateTime;
    }

    public String getWeekDays() {
        return weekDays;
    }

    public void setWeekDays(String weekDays) {
        this.weekDays = weekDays;
    }

    public String getTimeRestriction() {
        return timeRestriction;
    }

    public void setTimeRestriction(String timeRestriction) {
        this.timeRestriction = timeRestriction;
    }

    public String getVacancies() {
        return vacancies;
    }

    public void setVacancies(String vacancies) {
        this.vacancies = vacancies;
    }

    /**
     * False unless set or read from a parcel that carried a 1.
     */
    public boolean isPostPaidClient() {
        return postPaidClient;
    }

    public void setPostPaidClient(boolean postPaidClient) {
        this.postPaidClient = postPaidClient;
    }

    /**
     * Returns the list itself, so changing it also changes this model.
     */
    public List<ServiceOrderService> getServices() {
        return services;
    }

    public void setServices(List<ServiceOrderService> services) {
        this.services = services;
    }

    public List<VehicleDamageCollection> getVehicleDamage() {
        return vehicleDamage;
    }

    public void setVehicleDamage(List<VehicleDamageCollection> vehicleDamage) {
        this.vehicleDamage = vehicleDamage;
    }

    /**
     * Returns the live map, so entries added through it land in this model and are written to the
     * next parcel.
     */
    public TreeMap<Service, Integer> getServicePackage() {
        return servicePackage;
    }

    /**
     * The map is stored as given, with its own comparator. That comparator holds only until the
     * model is parceled, because reading it back always applies the case-insensitive description
     * order.
     */
    public void setServicePackage(TreeMap<Service, Integer> servicePackage) {
        this.servicePackage = servicePackage;
    }
}
