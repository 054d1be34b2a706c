/*
 * Login result from JSON: the user, their establishments, a Session and Cashier, a cash reserve,
 * and a code with message. It has only getters, so instances come from deserialization.
 */
package br.com.selrino.gestor.model.dto.success;

import br.com.selrino.gestor.model.Cashier;
import br.com.selrino.gestor.model.Establishment;
import br.com.selrino.gestor.model.Session;
import br.com.selrino.gestor.model.User;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class LoginData {
    @Expose
    private double cashReserve;
    @Expose
    private Cashier cashier;
    @Expose
    private String code;
    @Expose
    private String msg;
    @Expose
    private Session session;
    @Expose
    private User user;
    /**
     * Starts as an empty list, so when the key is absent the getter returns an empty list rather
     * than null.
     */
    @Expose
    private List<Establishment> establishments = new ArrayList<>();

    public User getUser() {
        return user;
    }

    public List<Establishment> getEstablishments() {
        return establishments;
    }

    public Session getSession() {
        return session;
    }

    public String getMsg() {
        return msg;
    }

    public String getCode() {
        return code;
    }

    public Cashier getCashier() {
        return cashier;
    }

    public double getCashReserve() {
        return cashReserve;
    }
}
