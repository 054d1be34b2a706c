package br.com.selrino.gestor.model.dto.success;

import com.google.gson.annotations.Expose;

/**
 * Reply to sending the debug report. Only the response string ("success") is read.
 */
public class SendReportResponse {
    @Expose
    private String response;

    public String getResponse() {
        return response;
    }
}
