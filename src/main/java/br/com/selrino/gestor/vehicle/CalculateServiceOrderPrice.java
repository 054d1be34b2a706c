/*
 * Runs the price computation for a service order on a background thread as an AsyncTask and
 * reports the result to a callback on the main thread. The parking amount comes from the computed
 * total, while payment type, invoice, client-use and tolerance flags are read from the same
 * PriceHelper only after getTotalAmount has returned.
 */
package br.com.selrino.gestor.vehicle;

import android.os.AsyncTask;

import br.com.selrino.gestor.helpers.ClientHelper;
import br.com.selrino.gestor.helpers.PriceHelper;
import br.com.selrino.gestor.model.ServiceOrder;
import br.com.selrino.gestor.model.single.TotalServiceOrderAmount;

public class CalculateServiceOrderPrice extends AsyncTask<Void, Void, TotalServiceOrderAmount> {

    public interface TaskCompleteCallback {
        void onTaskComplete(double parkingAmount, String paymentType, Boolean isInvoiceOutOfDate, Boolean isClientOutOfUse, boolean hasTolerance);
    }

    private final ServiceOrder mCurrentServiceOrder;
    private final String mExitDateTime;
    private final PriceHelper mPriceHelper;
    private final ClientHelper mClientHelper;
    private final TaskCompleteCallback mCallback;

    public CalculateServiceOrderPrice(ServiceOrder mCurrentServiceOrder, String mExitDateTime,
            PriceHelper mPriceHelper, ClientHelper mClientHelper, TaskCompleteCallback mCallback) {
        this.mCurrentServiceOrder = mCurrentServiceOrder;
        this.mExitDateTime = mExitDateTime;
        this.mPriceHelper = mPriceHelper;
        this.mClientHelper = mClientHelper;
        this.mCallback = mCallback;
    }

    public Boolean isCalculating() {
        // True in both the PENDING state (not yet executed) and the RUNNING state.
        return !Status.FINISHED.equals(this.getStatus());
    }

    /**
     * Stops the helper's loop first, then cancels with interruption; a cancelled AsyncTask calls
     * onCancelled instead of onPostExecute, so the callback is then not invoked.
     */
    public void killCalculation() {
        mPriceHelper.killPriceLoop();
        this.cancel(true);
    }

    @Override
    protected TotalServiceOrderAmount doInBackground(Void... voids) {
        return mPriceHelper.getTotalAmount(mCurrentServiceOrder, mExitDateTime, mClientHelper);
    }

    @Override
    protected void onPostExecute(TotalServiceOrderAmount total) {
        super.onPostExecute(total);
        mCallback.onTaskComplete(
                total.getParking(),
                mPriceHelper.getCurrentPaymentType(),
                mPriceHelper.isClientInvoiceOutOfDate(),
                mPriceHelper.isClientOutOfUse(),
                mPriceHelper.hasTolerance());
    }

}
