package br.com.selrino.gestor.api;

import br.com.selrino.gestor.api.base.ServiceFactory;
import br.com.selrino.gestor.model.dto.success.CloseCashierResponse;
import br.com.selrino.gestor.model.dto.success.OpenCashierResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONArray;

/**
 * Each public method subscribes at once, so the request is already in flight when the Disposable
 * is returned.
 */
public class AsyncServicesCashierApiImpl implements AsyncServicesCashierApi {

    @Override
    public Disposable openCashier(int company_id, int cashier_id, double initial_amount, String started_at, AsyncServicesCallback<OpenCashierResponse> callback) {
        // Results and errors both reach the callback on the main thread because of the observeOn
        // in the helper.
        return callServiceToOpenCashier(company_id, cashier_id, initial_amount, started_at)
                .subscribe(callback::onLoaded, callback::onError);
    }

    @Override
    public Disposable closeCashier(int id, int company_id, int user_id, int session_id, String started_at, String closed_at, JSONArray payments, Double balance, String code, JSONArray quantity_bills_payments_cash_hundreds, JSONArray quantity_bills_payments_cash_fifties, JSONArray quantity_bills_payments_cash_twenties, JSONArray quantity_bills_payments_cash_tens, JSONArray quantity_bills_payments_cash_fives, JSONArray quantity_bills_payments_cash_twos, JSONArray quantity_coins_payments_cash_ones, JSONArray quantity_coins_payments_cash_fifties_cents, JSONArray quantity_coins_payments_cash_twenties_five_cents, JSONArray quantity_coins_payments_cash_tens_cents, JSONArray quantity_coins_payments_cash_fives_cents, String observation, int terminal_id, int device_id, AsyncServicesCallback<CloseCashierResponse> callback) {
        // Arguments are forwarded by position; every cash array has the same type, so a swapped
        // pair would still compile and send counts under the wrong denomination.
        return callServiceToCloseCashier(id, company_id, user_id, session_id, started_at, closed_at, payments, balance, code, quantity_bills_payments_cash_hundreds, quantity_bills_payments_cash_fifties, quantity_bills_payments_cash_twenties, quantity_bills_payments_cash_tens, quantity_bills_payments_cash_fives, quantity_bills_payments_cash_twos, quantity_coins_payments_cash_ones, quantity_coins_payments_cash_fifties_cents, quantity_coins_payments_cash_twenties_five_cents, quantity_coins_payments_cash_tens_cents, quantity_coins_payments_cash_fives_cents, observation, terminal_id, device_id)
                .subscribe(callback::onLoaded, callback::onError);
    }

    private Observable<OpenCashierResponse> callServiceToOpenCashier(int company_id, int cashier_id, double initial_amount, String started_at) {
        // Network work runs on the io scheduler; observeOn moves delivery back to the main thread
        // so callbacks can touch views.
        return ServiceFactory.createJumpApiAppAdapter(CashierApi.class)
                .openCashier(company_id, cashier_id, initial_amount, started_at)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private Observable<CloseCashierResponse> callServiceToCloseCashier(int id, int company_id, int user_id, int session_id, String started_at, String closed_at, JSONArray payments, Double balance, String code, JSONArray quantity_bills_payments_cash_hundreds, JSONArray quantity_bills_payments_cash_fifties, JSONArray quantity_bills_payments_cash_twenties, JSONArray quantity_bills_payments_cash_tens, JSONArray quantity_bills_payments_cash_fives, JSONArray quantity_bills_payments_cash_twos, JSONArray quantity_coins_payments_cash_ones, JSONArray quantity_coins_payments_cash_fifties_cents, JSONArray quantity_coins_payments_cash_twenties_five_cents, JSONArray quantity_coins_payments_cash_tens_cents, JSONArray quantity_coins_payments_cash_fives_cents, String observation, int terminal_id, int device_id) {
        // Same threading as opening: io for the request, main thread for the callback.
        return ServiceFactory.createJumpApiAppAdapter(CashierApi.class)
                .closeCashier(id, company_id, user_id, session_id, started_at, closed_at, payments, balance, code, quantity_bills_payments_cash_hundreds, quantity_bills_payments_cash_fifties, quantity_bills_payments_cash_twenties, quantity_bills_payments_cash_tens, quantity_bills_payments_cash_fives, quantity_bills_payments_cash_twos, quantity_coins_payments_cash_ones, quantity_coins_payments_cash_fifties_cents, quantity_coins_payments_cash_twenties_five_cents, quantity_coins_payments_cash_tens_cents, quantity_coins_payments_cash_fives_cents, observation, terminal_id, device_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
