/*
 * Holds a uuid and a dateTime read from JSON; only uuid has a getter.
 */
package br.com.selrino.gestor.model.dto;

import com.google.gson.annotations.Expose;

public class CommissionedObject {

    @Expose
    private String uuid;

    @Expose
    private String dateTime;

    public String getUuid() {
        return uuid;
    }
}
