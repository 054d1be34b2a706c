/*
 * Wraps one discount in a sync reply with three integer flags, each true only when it is exactly
 * 1, and a separate id that stays readable even when the discount object is null.
 */
package br.com.selrino.gestor.model.dto.sync;

import br.com.selrino.gestor.model.Discount;

import com.google.gson.annotations.Expose;

public class DiscountSyncData {
    @Expose
    private int sync;
    @Expose
    private int remove;
    @Expose
    private int createUpdate;
    @Expose
    private String discountId;
    @Expose
    private Discount discount;

    public boolean isSync() {
        return sync == 1;
    }

    public boolean isRemove() {
        return remove == 1;
    }

    public boolean isCreateUpdate() {
        return createUpdate == 1;
    }

    public String getDiscountId() {
        return discountId;
    }

    public Discount getDiscount() {
        return discount;
    }
}
