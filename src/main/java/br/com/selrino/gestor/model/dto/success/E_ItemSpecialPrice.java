/*
 * Item price inside a special price rule, adding a description key on top of every field inherited
 * from E_ItemPrice.
 */
package br.com.selrino.gestor.model.dto.success;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class E_ItemSpecialPrice extends E_ItemPrice{
    @Expose
    @SerializedName("description")
    private String description;

    public String getDescription() {
        return description;
    }
}
