/*
 * Carries the data printed on one service-order ticket: plate and brand and color, entrance and
 * exit times, stay time, client name and document, payment type, services, products, vehicle
 * damages, amounts, RPS series and number, and status flags. Almost every value is kept as a
 * ready-made String, so formatting of money and dates has to happen before the setters are called;
 * nothing here parses, rounds or recomputes them. Setters and getters pass values through
 * unchanged and keep lists by reference. No field carries @Expose.
 */
package br.com.selrino.gestor.myprinter;

import br.com.selrino.gestor.model.single.VehicleDamageCollection;

import java.util.List;

public class PrintOutServiceOrder {

    /**
     * The code and the id are set independently, and nothing here keeps the two consistent.
     */
    private String serviceOrderCode;
    private String serviceOrderId;
    private String plate;
    private String brandColor;
    private String entranceDateTime;
    private String exitDateTime;
    private String stayTime;
    private String typePrice;
    private String clientName;
    private String paymentType;
    private String clientDocument;
    private List<String> services;
    private List<String> products;
    /**
     * Damage entries are stored and returned by reference as VehicleDamageCollection objects.
     */
    private List<VehicleDamageCollection> vehicleDamageList;
    /**
     * qrCode and platePhoto are plain Strings; nothing here encodes, decodes or checks their
     * content.
     */
    private String qrCode;
    private String card;
    /**
     * totalAmount is not computed from subTotalAmount, serviceOrderDiscountAmount or
     * stayTimeAmount here, and no amount is checked against the others, so each must be set
     * explicitly by whoever fills the object.
     */
    private String totalAmount;
    private String serviceOrderDiscountAmount;
    private String subTotalAmount;
    private String stayTimeAmount;
    private String vehicles;
    private String observation;
    /**
     * Boxed Boolean, so these two flags have three states: true, false, or null when their setters
     * never ran; unboxing a null getter result into a boolean throws NullPointerException.
     */
    private Boolean isPaid;
    private Boolean isCanceled;
    private String contract;
    private String rpsSeries;
    private String rpsNumber;
    /**
     * Primitive flags, unlike isPaid and isCanceled, so they read false when never set.
     */
    private boolean isOnlyServiceOrder;
    /**
     * An int that defaults to 0 when never set; the code here gives its values no further meaning.
     */
    private int prePaid;
    private boolean isReprint;
    private String platePhoto;
    private boolean isPrePaidExit;

    public String getClientDocument() {
        return clientDocument;

    }

    public String getServiceOrderId() {
        return serviceOrderId;
    }

    public String getServiceOrderCode() {
        return serviceOrderCode;
    }

    public String getPlate() {
        return plate;
    }

    public String getBrandColor() {
        return brandColor;
    }

    public String getEntranceDateTime() {
        return entranceDateTime;
    }

    public String getExitDateTime() {
        return exitDateTime;
    }

    public String getStayTime() {
        return stayTime;
    }

    public String getTypePrice() {
        return typePrice;
    }

    public String getClientName() {
        return clientName;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public List<String> getServices() {
        return services;
    }

    public List<String> getProducts() {
        return products;
    }

    public String getQrCode() {
        return qrCode;
    }

    public String getCard() {
        return card;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getStayTimeAmount() {
        return stayTimeAmount;
    }

    public String getVehicles() {
        return vehicles;
    }

    public String getObservation() {
        return observation;
    }

    /**
     * Returns the boxed value, which is null until setIsPaid runs.
     */
    public Boolean isPaid() {
        return isPaid;
    }

    public String getContract() {
        return contract;
    }

    public String getServiceOrderDiscountAmount() {
        return serviceOrderDiscountAmount;
    }

    public Boolean isCanceled() {
        return isCanceled;
    }

    public String getSubTotalAmount() {
        return subTotalAmount;
    }

    public void setSubTotalAmount(String subTotalAmount) {
        this.subTotalAmount = subTotalAmount;
    }

    public void setServiceOrderCode(String serviceOrderCode) {
        this.serviceOrderCode = serviceOrderCode;
    }

    public void setClientDocument(String clientDocument) {
        this.clientDocument = clientDocument;
    }

    public void setServiceOrderId(String serviceOrderId) {
        this.serviceOrderId = serviceOrderId;
    }

    public void setPlate(String plate) {
        this.plate = plate;
    }

    public void setBrandColor(String brandColor) {
        this.brandColor = brandColor;
    }

    public void setEntranceDateTime(String entranceDateTime) {
        this.entranceDateTime = entranceDateTime;
    }

    public void setExitDateTime(String exitDateTime) {
        this.exitDateTime = exitDateTime;
    }

    public void setStayTime(String stayTime) {
        this.stayTime = stayTime;
    }

    public void setTypePrice(String typePrice) {
        this.typePrice = typePrice;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public void setServices(List<String> services) {
        this.services = services;
    }

    public void setProducts(List<String> products) {
        this.products = products;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setServiceOrderDiscountAmount(String serviceOrderDiscountAmount) {
        this.serviceOrderDiscountAmount = serviceOrderDiscountAmount;
    }

    public void setStayTimeAmount(String stayTimeAmount) {
        this.stayTimeAmount = stayTimeAmount;
    }

    public void setVehicles(String vehicles) {
        this.vehicles = vehicles;
    }

    public void setObservation(String observation) {
        this.observation = observation;
    }

    public void setContract(String contract) {
        this.contract = contract;
    }

    /**
     * The setter names differ from the field names: setIsCanceled and setIsPaid write isCanceled
     * and isPaid.
     */
    public void setIsCanceled(Boolean canceled) {
        isCanceled = canceled;
    }

    public void setIsPaid(Boolean paid) {
        isPaid = paid;
    }

    public String getRpsSeries() {
        return rpsSeries;
    }

    public void setRpsSeries(final String rpsSeries) {
        this.rpsSeries = rpsSeries;
    }

    public String getRpsNumber() {
        return rpsNumber;
    }

    public void setRpsNumber(final String rpsNumber) {
        this.rpsNumber = rpsNumber;
    }

    public boolean isOnlyServiceOrder() {
        return isOnlyServiceOrder;
    }

    public void setOnlyServiceOrder(final boolean onlyServiceOrder) {
        isOnlyServiceOrder = onlyServiceOrder;
    }

    public int getPrePaid() {
        return prePaid;
    }

    public void setPrePaid(int prePaid) {
        this.prePaid = prePaid;
    }

    public List<VehicleDamageCollection> getVehicleDamageList() {
        return vehicleDamageList;
    }

    public void setVehicleDamageList(List<VehicleDamageCollection> vehicleDamageList) {
        this.vehicleDamageList = vehicleDamageList;
    }

    public String getPlatePhoto() {
        return platePhoto;
    }

    public void setPlatePhoto(final String platePhoto) {
        this.platePhoto = platePhoto;
    }

    public boolean isReprint() {
        return isReprint;
    }

    public void setReprint(final boolean reprint) {
        isReprint = reprint;
    }

    public boolean isPrePaidExit() {
        return isPrePaidExit;
    }

    public void setPrePaidExit(final boolean prePaidExit) {
        isPrePaidExit = prePaidExit;
    }
}
