/*
 * Error envelope with a fixed response of "error" and a default user-facing message, both exposed
 * to Gson for serialization.
 */
package br.com.selrino.gestor.model.dto.error;

import com.google.gson.annotations.Expose;

public class ApiAppErrorResponse {
    @Expose
    private String response = "error";
    @Expose
    private String data = "Verifique a internet. Se persistir, chame o suporte.";

    public String getResponse() {
        return response;
    }
    public String getData() {
        return data;
    }
}
