/*
 * Shows the transaction list page. The presenter is started once the view exists and pushes rows,
 * count and total into setTransactionsList, which fills the header card and attaches a fresh
 * TransactionsAdapter. Tapping a row asks for confirmation, builds a PrintOutTransaction and
 * routes it to the presenter's print or printText depending on the saved printer type.
 * checkUserPermission needs setEstablishmentCollection called first; when the check passes, it
 * shows the header card and enables sliding it away on scroll. Subscriptions are cleared in onStop
 * and the binding dropped in onDestroyView.
 */
package br.com.selrino.gestor.transaction;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.base.BaseActivity;
import br.com.selrino.gestor.base.BaseFragment;
import br.com.selrino.gestor.databinding.FragmentTransactionsBinding;
import br.com.selrino.gestor.enums.EnumAppRestrictions;
import br.com.selrino.gestor.model.Transaction;
import br.com.selrino.gestor.model.single.EstablishmentCollection;
import br.com.selrino.gestor.model.single.TransactionCategoryPayment;
import br.com.selrino.gestor.myprinter.PrintOutTransaction;
import br.com.selrino.gestor.sharedpreferences.CurrentUserSharedPreferences;
import br.com.selrino.gestor.utils.DateTimeUtil;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.card.MaterialCardView;

import io.reactivex.internal.functions.ObjectHelper;

import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

public class TransactionsFragment extends BaseFragment implements TransactionsContract.View {

    private FragmentTransactionsBinding mBinding;

    /**
     * Set through setPresenter and possibly still null when the view is created, hence the null
     * checks before start and clearSubscriptions.
     */
    private TransactionsContract.Presenter mPresenter;
    private RecyclerView mRecyclerView;
    private MaterialCardView mCardView;
    private EstablishmentCollection mCollection;

    /**
     * Becomes true only in checkUserPermission; until then scrolling never moves the header card.
     */
    private boolean mHasPermission;
    /**
     * Starts true, matching the header card's initial position before any scroll moves it.
     */
    private boolean mIsShown = true;

    public static TransactionsFragment newInstance() {
        return new TransactionsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRecyclerView = mBinding.transactionsRecyclerView;
        mCardView = mBinding.headerAmount.cardView;

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(layoutManager);

        // Header hiding reacts to each scroll delta, but only once the user passed the permission
        // check.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (mHasPermission) {
                    handleViewBehavior(recyclerView, dy);
                }
            }
        });

        // Started here, rather than in onCreate, because setTransactionsList writes into mBinding,
        // which exists only after the view is inflated.
        if (mPresenter != null) {
            mPresenter.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pending loads are cancelled when the page stops; start is called again only when the
        // view is recreated.
        if (mPresenter != null) {
            mPresenter.clearSubscriptions();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the reference so the fragment does not keep the destroyed view hierarchy.
        mBinding = null;
    }

    @Override
    protected View getFragmentLayout(LayoutInflater inflater, ViewGroup parent) {
        mBinding = FragmentTransactionsBinding.inflate(inflater, parent, false);
        return mBinding.getRoot();
    }

    @Override
    public void setTransactionsList(List<TransactionCategoryPayment> transactions,
                                    int count, double amount) {

        // A detached fragment ignores the result, since the header reads preferences through the
        // activity.
        if (getActivity() == null) {
            return;
        }

        // The loading indicator is hidden in both the filled and the empty branch.
        hideProgress();

        // An empty list shows the empty view and clears the header and the adapter.
        if (!transactions.isEmpty()) {

            showEmptyView(false);

            TextView total = mBinding.headerAmount.total;
            TextView value = mBinding.headerAmount.totalValue;

            // The count comes from the presenter and is shown as given, not taken from
            // transactions.size().
            mBinding.headerAmount.totalRecords.setText(String.valueOf(count));

            // When getVisible is false, the "total" label and value are hidden; otherwise 1500.0
            // shows as a tab followed by "R$ 1500,00".
            if (((BaseActivity) getActivity()).getUserPreferences().getVisible()) {
                Locale ptBr = new Locale("pt", "BR");
                String formatted = String.format(ptBr, "\tR$ %.2f", amount);
                value.setText(formatted);
            } else {
                total.setVisibility(View.GONE);
                value.setVisibility(View.GONE);
            }

            // A new adapter is built on every call, so each result replaces the previous list
            // entirely.
            TransactionsAdapter adapter = new TransactionsAdapter(getContext(), transactions,
                    (view, transactionCategoryPayment) -> {
                        createDialogToPrintTransaction(transactionCategoryPayment);
                    });
            mRecyclerView.setAdapter(adapter);

        } else {
            showEmptyView(true);
            // The count is still written in the empty case, and the total and adapter are cleared
            // so no stale rows or amount remain.
            mBinding.headerAmount.totalRecords.setText(String.valueOf(count));
            mBinding.headerAmount.totalValue.setText("");
            mRecyclerView.setAdapter(null);
        }
    }

    @Override
    public void setPresenter(TransactionsContract.Presenter presenter) {
        // Throws NullPointerException with this message when passed null.
        mPresenter = ObjectHelper.requireNonNull(presenter, "TransactionsContract.Presenter is null");
    }

    private void showEmptyView(boolean isEmptyView) {
        mBinding.contentEmptyView.emptyView.setVisibility(isEmptyView ? View.VISIBLE : View.GONE);
    }

    private void hideProgress() {
        mBinding.contentLoading.loadingProgress.setVisibility(View.GONE);
    }

    /**
     * Hides the card when scrolling down (dy > 0) with a position past 3 visible, meaning the
     * fifth row or later; any other scroll, including scrolling up, brings it back.
     */
    private void handleViewBehavior(RecyclerView recyclerView, int dy) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager != null) {
            if (layoutManager.findLastVisibleItemPosition() > 3 && dy > 0) {
                hideView();
            } else {
                showView();
            }
        }
    }

    private void showView() {
        // mIsShown makes repeated scroll events with the same outcome skip the animation instead
        // of restarting it.
        if (!mIsShown) {
            mIsShown = true;
            int duration = getResources().getInteger(android.R.integer.config_mediumAnimTime);
            mCardView.animate()
                    .setDuration(duration)
                    .translationY(0.0f)
                    .setInterpolator(new DecelerateInterpolator())
                    .setListener(null)
                    .start();
        }
    }

    private void hideView() {
        if (mIsShown) {
            mIsShown = false;
            int duration = getResources().getInteger(android.R.integer.config_shortAnimTime);
            // Moves the card up by its bottom coordinate, so it ends fully above its parent's top
            // edge; a bottom of 200 px gives -200.
            float translationY = -mCardView.getBottom();
            mCardView.animate()
                    .setDuration(duration)
                    .translationY(translationY)
                    .setInterpolator(new AccelerateInterpolator())
                    .setListener(null)
                    .start();
        }
    }

    private void createDialogToPrintTransaction(TransactionCategoryPayment transaction) {

        if (getActivity() == null) {
            return;
        }

        // Only the positive button acts: it prints the tapped transaction; the negative button
        // just dismisses.
        new MaterialDialog.Builder(getActivity())
                .title(R.string.dialog_print_service_order_title)
                .content(R.string.dialog_print_service_order_content)
                .negativeText(R.string.confirmation_no)
                .positiveText(R.string.confirmation_yes)
                .onPositive((dialog, which) -> print(transaction))
                .show();
    }

    public void print(TransactionCategoryPayment transactionCategoryPayment) {

        if (getActivity() == null) {
            return;
        }

        Transaction transaction = transactionCategoryPayment.getTransaction();

        PrintOutTransaction printOutTransaction = new PrintOutTransaction();
        // Each printed field carries its Portuguese label; the date is reformatted the same way as
        // in the list rows.
        printOutTransaction.setDate("Data: " + DateTime
                .parse(transaction.getTransactionDateTime(), DateTimeUtil.getDateTimeFormatter())
                .toString(DateTimeUtil.getBrazilDateTimeFormatter()));
        printOutTransaction.setCategory("Categoria: " + transactionCategoryPayment.getCategoryName());
        // An empty or null description prints as an empty string, not as a bare label.
        String description = !TextUtils.isEmpty(transaction.getDescription()) ?
                "Descrição: " + transaction.getDescription() : "";
        printOutTransaction.setDescription(description);
        printOutTransaction.setPaymentMethod("Pagamento: " + transactionCategoryPayment.getPaymentName());

        Locale ptBr = new Locale("pt", "BR");
        String value = String.format(ptBr, "%.2f", transaction.getAmount());
        printOutTransaction.setValue("Valor: R$ " + value);

        String printerType = ((BaseActivity) getActivity()).getUserPreferences().
                getPrinterSharedPreferences().getPrinterType();
        // Printer type "3" goes to printText and every other value goes to print.
        if (printerType.equals("3")) {
            mPresenter.printText(printOutTransaction);
        } else {
            mPresenter.print(printOutTransaction);
        }
    }

    public void checkUserPermission() {

        if (getActivity() == null) {
            return;
        }

        CurrentUserSharedPreferences prefs = ((BaseActivity) getActivity()).getUserPreferences();
        int permission = EnumAppRestrictions.NO_PERMISSION_TO_VIEW_FINANCIAL_SUMMARY.getValue();
        // Requires setEstablishmentCollection to have been called first, because the user is read
        // from mCollection.
        if (prefs.checkUserPermission(mCollection.getUser(), permission)) {
            mCardView.setVisibility(View.VISIBLE);
            mHasPermission = true;
        } else {
            // Converts 4 dp to pixels with rounding, so a density of 2.0 gives 8.5, truncated to 8
            // px. In this branch the card's visibility is left unchanged and mHasPermission stays
            // false.
            int padding = (int)(4 * getResources().getDisplayMetrics().density + 0.5f);
            mRecyclerView.setPadding(
                    mRecyclerView.getPaddingLeft(),
                    padding,
                    mRecyclerView.getPaddingRight(),
                    mRecyclerView.getPaddingBottom());
        }
    }

    /**
     * Stored for checkUserPermission, which reads the user from it.
     */
    public void setEstablishmentCollection(EstablishmentCollection establishmentCollection) {
        mCollection = establishmentCollection;
    }
}
