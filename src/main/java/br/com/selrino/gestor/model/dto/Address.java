/*
 * Holds one establishment address as plain text fields, filled through the constructor and read
 * through getters. The @Expose marks let a Gson limited to exposed fields read and write it as
 * JSON. postalCode is stored and serialised but has no getter, so it is reachable only through the
 * JSON form.
 */
package br.com.selrino.gestor.model.dto;

import com.google.gson.annotations.Expose;

/**
 * One establishment address, as sent in the "addresses" list and kept as JSON in the
 * establishments table.
 */
public class Address {
    @Expose
    private String street;
    @Expose
    private String number;
    @Expose
    private String district;
    @Expose
    private String city;
    @Expose
    private String postalCode;
    @Expose
    private String state;

    public Address(String street, String number, String district, String city, String postalCode,
                   String state) {
        this.street = street;
        this.number = number;
        this.district = district;
        this.city = city;
        this.postalCode = postalCode;
        this.state = state;
    }

    public String getStreet() {
        return street;
    }

    public String getNumber() {
        return number;
    }

    public String getDistrict() {
        return district;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }
}
