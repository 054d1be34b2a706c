package br.com.selrino.gestor.model.dto.success;

import com.google.gson.annotations.Expose;

/**
 * Reply to closing a session: {"response":"success","data":CloseSessionData}. Callers only
 * need the call to succeed; the body is not read.
 */
public class CloseSessionResponse {
    @Expose
    private String response;
    @Expose
    private CloseSessionData data;
}
