package br.com.selrino.gestor.model.dto.success;

import br.com.selrino.gestor.model.Vehicle;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Reply to the plates sync: the establishment's known vehicles. data is null when absent.
 */
public class PlatesResponse {
    @Expose
    private String response;
    @Expose
    private List<Vehicle> data;

    public List<Vehicle> getData() {
        return data;
    }
}
