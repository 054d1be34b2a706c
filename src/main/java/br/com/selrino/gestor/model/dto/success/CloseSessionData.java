/*
 * Carries only the session number, and an absent key leaves it at 0.
 */
package br.com.selrino.gestor.model.dto.success;

import com.google.gson.annotations.Expose;

public class CloseSessionData {
    @Expose
    private int session;

    public int getSession() {
        return session;
    }
}
