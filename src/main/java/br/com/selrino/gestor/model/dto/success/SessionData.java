/*
 * Session snapshot with the Session, its Cashier and the cash reserve, readable only through
 * getters after Gson fills it.
 */
package br.com.selrino.gestor.model.dto.success;

import br.com.selrino.gestor.model.Cashier;
import br.com.selrino.gestor.model.Session;

import com.google.gson.annotations.Expose;

public class SessionData {
    /**
     * A double that stays 0.0 when the key is absent.
     */
    @Expose
    private double cashReserve;
    @Expose
    private Cashier cashier;
    @Expose
    private Session session;

    public Session getSession() {
        return session;
    }

    public Cashier getCashier() {
        return cashier;
    }

    public double getCashReserve() {
        return cashReserve;
    }

}
