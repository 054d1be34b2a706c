package br.com.selrino.gestor.api;

import br.com.selrino.gestor.model.dto.success.CloseCashierResponse;
import br.com.selrino.gestor.model.dto.success.OpenCashierResponse;

import io.reactivex.disposables.Disposable;

import org.json.JSONArray;

/**
 * Async cashier calls; each returns the Disposable of the running request, and disposing it stops
 * the callback from being invoked.
 */
public interface AsyncServicesCashierApi {
    Disposable openCashier(int company_id, int cashier_id, double initial_amount, String started_at, AsyncServicesCallback<OpenCashierResponse> callback);
    /**
     * Cash counts go as one JSONArray per note or coin denomination, in the order shown;
     * same-typed arrays are matched only by position.
     */
    Disposable closeCashier(int id, int company_id, int user_id, int session_id, String started_at, String closed_at, JSONArray payments, Double balance, String code, JSONArray quantity_bills_payments_cash_hundreds, JSONArray quantity_bills_payments_cash_fifties, JSONArray quantity_bills_payments_cash_twenties, JSONArray quantity_bills_payments_cash_tens, JSONArray quantity_bills_payments_cash_fives, JSONArray quantity_bills_payments_cash_twos, JSONArray quantity_coins_payments_cash_ones, JSONArray quantity_coins_payments_cash_fifties_cents, JSONArray quantity_coins_payments_cash_twenties_five_cents, JSONArray quantity_coins_payments_cash_tens_cents, JSONArray quantity_coins_payments_cash_fives_cents, String observation, int terminal_id, int device_id, AsyncServicesCallback<CloseCashierResponse> callback);
}
