/*
 * One vehicle row in a printed vehicle list, holding the plate, total price, brand and color, and
 * entry time as text. entryDateTime is the only field without @Expose, so a Gson instance that
 * requires that annotation leaves it out.
 */
package br.com.selrino.gestor.myprinter;

import com.google.gson.annotations.Expose;

public class PrintOutVehicle {

    @Expose private String plate;
    /**
     * The price is held as a String, so no arithmetic or rounding happens here.
     */
    @Expose private String totalPrice;
    @Expose private String brandColor;
    private String entryDateTime;

    public String getTotalPrice() {
        return totalPrice;
    }

    public String getPlate() {
        return plate;
    }

    public String getBrandColor() {
        return brandColor;
    }

    public void setPlate(String plate) {
        this.plate = plate;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setBrandColor(String brandColor) {
        this.brandColor = brandColor;
    }

    public String getEntryDateTime() {
        return entryDateTime;
    }

    public void setEntryDateTime(String entryDateTime) {
        this.entryDateTime = entryDateTime;
    }
}
