/*
 * Receives the dialog's result: a new Discount, or null when one is removed.
 */
package br.com.selrino.gestor.discount;

import androidx.annotation.Nullable;

import br.com.selrino.gestor.model.Discount;

public interface DiscountCallback {
    void callback(@Nullable Discount discount);
}
