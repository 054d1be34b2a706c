/*
 * Holds only the response string, which is null when the key is absent.
 */
package br.com.selrino.gestor.model.dto.success;

import com.google.gson.annotations.Expose;

public class NewCardResponse {
    @Expose
    private String response;

    public String getResponse() {
        return response;
    }
}
