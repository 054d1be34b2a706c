package br.com.selrino.gestor.model.dto.success;

import com.google.gson.annotations.Expose;

/**
 * Reply to logging in and to the password calls: {"response":"success","data":LoginData}.
 */
public class LoginResponse {
    @Expose
    private String response;
    @Expose
    private LoginData data;

    public LoginData getData() {
        return data;
    }
}
