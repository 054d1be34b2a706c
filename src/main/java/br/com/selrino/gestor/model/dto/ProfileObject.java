/*
 * Holds a profile entry from JSON: a type, an id and an amount kept as text that getAmount turns
 * into a double.
 */
package br.com.selrino.gestor.model.dto;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;

public class ProfileObject {

    @Expose
    private int type;

    @Expose
    private String amount;

    @Expose
    private int profileId;

    public int getType() {
        return type;
    }

    /**
     * Null or empty text gives 0.0. Otherwise commas become dots before parsing, so "12,50"
     * becomes 12.5, and the normalized text is stored back into amount. Text that still does not
     * parse throws NumberFormatException.
     */
    public double getAmount() {
        if (!TextUtils.isEmpty(amount)) {
            amount = amount.replace(",", ".");

            return Double.valueOf(amount);
        }
        return 0.0d;
    }

    public int getProfileId() {
        return profileId;
    }
}
