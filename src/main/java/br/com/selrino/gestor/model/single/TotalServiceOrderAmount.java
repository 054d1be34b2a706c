package br.com.selrino.gestor.model.single;

/**
 * Result of pricing a stay: the total, the parking (post-paid) part and the pre-paid part.
 */
public class TotalServiceOrderAmount {

    private final Double total;

    private final Double parking;

    private final Double prePaid;

    public TotalServiceOrderAmount(Double total, Double parking, Double prePaid) {
        this.total = total;
        this.parking = parking;
        this.prePaid = prePaid;
    }

    public Double getParking() {
        return parking;
    }
}
