package br.com.selrino.gestor.api;

import br.com.selrino.gestor.api.base.ServiceFactory;
import br.com.selrino.gestor.model.dto.success.CloseSessionResponse;
import br.com.selrino.gestor.model.dto.success.SessionResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONArray;

/**
 * Opens and closes sessions; each call subscribes immediately and delivers to the callback on the
 * main thread.
 */
public class AsyncServicesSessionApiImpl implements AsyncServicesSessionApi {

    @Override
    public Disposable openSession(int company_id, int unit_id, String started_at, String terminal_id, AsyncServicesCallback<SessionResponse> callback) {
        // The Disposable is returned with the request already started.
        return callServiceToOpenSession(company_id, unit_id, started_at, terminal_id)
                .subscribe(callback::onLoaded, callback::onError);
    }

    @Override
    public Disposable closeSession(int id, int company_id, int user_id, String started_at, String closed_at, JSONArray payments, JSONArray quantity_bills_payments_cash_hundreds, JSONArray quantity_bills_payments_cash_fifties, JSONArray quantity_bills_payments_cash_twenties, JSONArray quantity_bills_payments_cash_tens, JSONArray quantity_bills_payments_cash_fives, JSONArray quantity_bills_payments_cash_twos, JSONArray quantity_coins_payments_cash_ones, JSONArray quantity_coins_payments_cash_fifties_cents, JSONArray quantity_coins_payments_cash_twenties_five_cents, JSONArray quantity_coins_payments_cash_tens_cents, int terminal_id, int device_id, AsyncServicesCallback<CloseSessionResponse> callback) {
        // The sixteen array arguments share one type and are forwarded by position, so a swapped
        // pair compiles and sends counts under the wrong denomination.
        return callServiceToCloseSession(id, company_id, user_id, started_at, closed_at, payments, quantity_bills_payments_cash_hundreds, quantity_bills_payments_cash_fifties, quantity_bills_payments_cash_twenties, quantity_bills_payments_cash_tens, quantity_bills_payments_cash_fives, quantity_bills_payments_cash_twos, quantity_coins_payments_cash_ones, quantity_coins_payments_cash_fifties_cents, quantity_coins_payments_cash_twenties_five_cents, quantity_coins_payments_cash_tens_cents, terminal_id, device_id)
                .subscribe(callback::onLoaded, callback::onError);
    }

    private Observable<SessionResponse> callServiceToOpenSession(int company_id, int unit_id, String started_at, String terminal_id) {
        // The status argument is always the literal "open"; callers cannot choose it.
        return ServiceFactory.createJumpApiAppAdapter(SessionApi.class)
                .openSession(company_id, unit_id, started_at, "open", terminal_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private Observable<CloseSessionResponse> callServiceToCloseSession(int id, int company_id, int user_id, String started_at, String closed_at, JSONArray payments, JSONArray quantity_bills_payments_cash_hundreds, JSONArray quantity_bills_payments_cash_fifties, JSONArray quantity_bills_payments_cash_twenties, JSONArray quantity_bills_payments_cash_tens, JSONArray quantity_bills_payments_cash_fives, JSONArray quantity_bills_payments_cash_twos, JSONArray quantity_coins_payments_cash_ones, JSONArray quantity_coins_payments_cash_fifties_cents, JSONArray quantity_coins_payments_cash_twenties_five_cents, JSONArray quantity_coins_payments_cash_tens_cents, int terminal_id, int device_id) {
        // Request on the io scheduler; observeOn keeps callbacks on the main thread, where views
        // can be updated.
        return ServiceFactory.createJumpApiAppAdapter(SessionApi.class)
                .closeSession(id, company_id, user_id, started_at, closed_at, payments, quantity_bills_payments_cash_hundreds, quantity_bills_payments_cash_fifties, quantity_bills_payments_cash_twenties, quantity_bills_payments_cash_tens, quantity_bills_payments_cash_fives, quantity_bills_payments_cash_twos, quantity_coins_payments_cash_ones, quantity_coins_payments_cash_fifties_cents, quantity_coins_payments_cash_twenties_five_cents, quantity_coins_payments_cash_tens_cents, terminal_id, device_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
