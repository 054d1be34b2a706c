package br.com.selrino.gestor.api;

import br.com.selrino.gestor.model.dto.success.CloseSessionResponse;
import br.com.selrino.gestor.model.dto.success.SessionResponse;

import io.reactivex.disposables.Disposable;

import org.json.JSONArray;

public interface AsyncServicesSessionApi {
    /**
     * terminal_id is a String here but an int in closeSession.
     */
    Disposable openSession(int company_id, int unit_id, String started_at, String terminal_id, AsyncServicesCallback<SessionResponse> callback);
    /**
     * Cash counts go as one JSONArray per denomination in the order shown; same-typed arrays are
     * matched only by position.
     */
    Disposable closeSession(int id, int company_id, int user_id, String started_at, String closed_at, JSONArray payments, JSONArray quantity_bills_payments_cash_hundreds, JSONArray quantity_bills_payments_cash_fifties, JSONArray quantity_bills_payments_cash_twenties, JSONArray quantity_bills_payments_cash_tens, JSONArray quantity_bills_payments_cash_fives, JSONArray quantity_bills_payments_cash_twos, JSONArray quantity_coins_payments_cash_ones, JSONArray quantity_coins_payments_cash_fifties_cents, JSONArray quantity_coins_payments_cash_twenties_five_cents, JSONArray quantity_coins_payments_cash_tens_cents, int terminal_id, int device_id, AsyncServicesCallback<CloseSessionResponse> callback);
}
