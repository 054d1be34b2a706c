/*
 * Computes the currency amount a Discount removes from a total.
 */
package br.com.selrino.gestor.discount;

import androidx.annotation.NonNull;

import br.com.selrino.gestor.enums.EnumDiscountType;
import br.com.selrino.gestor.model.Discount;

public class DiscountUtils {
    /**
     * Absolute discounts are capped at the total, e.g. 100 on 80 gives 80. Percentages are not
     * capped, e.g. 10 on 80 gives 8.0.
     */
    public static Double calculateDiscountValue(@NonNull Discount discount, double total) {
        double amount;
        if (discount.getTypeId() == EnumDiscountType.ABSOLUTE.getValue())
            amount = Math.min(discount.getAmount(), total);
        else
            amount = ((discount.getAmount() / 100.0) * total);

        return amount;
    }
}
