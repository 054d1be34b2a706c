/*
 * Error envelope like the plain-text one, except its data is an ErrorData object built with a
 * default message and code.
 */
package br.com.selrino.gestor.model.dto.error;

import com.google.gson.annotations.Expose;

public class ErrorResponse {
    @Expose
    private String response = "error";
    @Expose
    private ErrorData data = new ErrorData("Verifique a internet. Se persistir, chame o suporte.", "666");

    public String getResponse() {
        return response;
    }

    public ErrorData getData() {
        return data;
    }
}
