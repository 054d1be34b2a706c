package br.com.selrino.gestor.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import br.com.selrino.gestor.cashier.CashierActivity;

import java.lang.ref.WeakReference;

/**
 * Action of the "cashier closed" snackbars: opens the cashier screen so the user can open the
 * cashier, optionally closing the screen that asked for it.
 */
public class ClosedCashierListener implements View.OnClickListener {

    /**
     * Held weakly so a snackbar that outlives its screen does not keep the activity alive.
     */
    private final WeakReference<Activity> mActivity;

    /**
     * True closes the calling screen once the cashier screen is started, so the user comes back
     * to the screen below it after opening the cashier.
     */
    private final boolean mFinishActivity;

    public ClosedCashierListener(Activity activity, boolean finishActivity) {
        mActivity = new WeakReference<>(activity);
        mFinishActivity = finishActivity;
    }

    /**
     * Does nothing when the activity is already gone.
     */
    @Override
    public void onClick(View view) {
        Activity activity = mActivity.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.startActivity(new Intent(activity, CashierActivity.class));
        if (mFinishActivity) {
            activity.finish();
        }
    }
}
