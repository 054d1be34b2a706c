/*
 * Gson fills both fields from the reply body; callers get only data, since response has no getter.
 */
package br.com.selrino.gestor.model.dto.success;

import com.google.gson.annotations.Expose;

/**
 * Reply to opening a session: {"response":"success","data":SessionData}.
 */
public class SessionResponse {
    @Expose
    private String response;
    @Expose
    private SessionData data;

    public SessionData getData() {
        return data;
    }
}
