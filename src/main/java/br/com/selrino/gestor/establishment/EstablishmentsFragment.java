/*
 * Renders the establishment list handed over in fragment arguments and turns a row tap into a
 * session-opening request on the presenter. The presenter calls back into showProgress,
 * showErrorMessage, showWarningMessage and goToInitialActivity; errors carrying a code lead to a
 * chain of two dialogs, and other errors to a snackbar on the host activity's coordinator layout.
 * The fragment must live inside EstablishmentsActivity, whose binding supplies that layout, and
 * mPresenter must be set through setPresenter before any row is tapped. Stopping the fragment
 * cancels the presenter's pending work.
 */
package br.com.selrino.gestor.establishment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.app.App;
import br.com.selrino.gestor.base.BaseFragment;
import br.com.selrino.gestor.databinding.FragmentEstablishmentsBinding;
import br.com.selrino.gestor.initial.InitialActivity;
import br.com.selrino.gestor.model.Establishment;
import br.com.selrino.gestor.utils.ActivityUtils;
import br.com.selrino.gestor.utils.GeneralMessages;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import io.reactivex.internal.functions.ObjectHelper;

import java.util.ArrayList;
import java.util.List;

public class EstablishmentsFragment extends BaseFragment implements EstablishmentsAdapter.OnItemClickListener, EstablishmentsContract.View {

    public static final String EXTRA_ESTABLISHMENTS = "EXTRA_ESTABLISHMENTS";

    private CoordinatorLayout mCoordinatorLayout;

    private EstablishmentsAdapter mAdapter;

    private EstablishmentsContract.Presenter mPresenter;

    private FragmentEstablishmentsBinding mBinding;

    public static EstablishmentsFragment newInstance() {
        return new EstablishmentsFragment();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if(getActivity() == null){
            return;
        }

        // The cast fails if the host is not EstablishmentsActivity; the layout is kept so
        // snackbars anchor on the activity's root rather than on the fragment's view.
        mCoordinatorLayout = ((EstablishmentsActivity) getActivity()).
                getBinding().mainContent;


        RecyclerView recyclerViewEstablishments = mBinding.recyclerViewEstablishments;
        recyclerViewEstablishments.setHasFixedSize(true);


        RecyclerView.LayoutManager layoutManager =
                new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);

        recyclerViewEstablishments.setLayoutManager(layoutManager);

        // The adapter starts empty and is filled in onStart, so it is reloaded from the arguments
        // whenever the fragment becomes visible again.
        mAdapter = new EstablishmentsAdapter(new ArrayList<>());
        mAdapter.setOnItemClickListener(this);
        recyclerViewEstablishments.setAdapter(mAdapter);
        recyclerViewEstablishments.addItemDecoration(
                new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on each start; addItems replaces rather than appends, so repeated starts do not
        // duplicate rows. The progress indicator is hidden only when the list has at least one
        // entry.
        if (getArguments() != null){
            List<Establishment> establishments = getArguments().
                    getParcelableArrayList(EXTRA_ESTABLISHMENTS);

            if(establishments != null && !establishments.isEmpty()){
                showProgress(false);
                mAdapter.addItems(establishments);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // clearSubscriptions disposes pending database and network work and resets the presenter's
        // in-progress flag, so a tap after returning can open a session again.
        if (mPresenter != null){
            mPresenter.clearSubscriptions();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Released so the destroyed view hierarchy is not retained; showProgress must therefore
        // not run between onDestroyView and the next getFragmentLayout.
        mBinding = null;
    }

    @Override
    protected View getFragmentLayout(LayoutInflater inflater, ViewGroup container) {

        mBinding = FragmentEstablishmentsBinding.inflate(inflater, container , false);

        return mBinding.getRoot();
    }

    @Override
    public void setPresenter(EstablishmentsContract.Presenter presenter) {
        // Rejects a null presenter immediately instead of failing later at the first tap.
        mPresenter = ObjectHelper.requireNonNull(presenter , "EstablishmentsContract.Presenter is null");
    }

    @Override
    public void showProgress(final boolean show) {
        mBinding.contentLoading.loadingProgress.setVisibility( show ?
                View.VISIBLE : View.GONE );
    }

    @Override
    public void goToInitialActivity(boolean loggedWithSuccess) {
        if(getActivity() == null){
            return;
        }

        if (loggedWithSuccess){
            Intent intent = new Intent(getActivity() , InitialActivity.class);
            intent.putExtra("initialSync", true);
            startActivity(intent);
            // Finishing removes this screen from the back stack, so Back from InitialActivity does
            // not return to the establishment list.
            getActivity().finish();
        } else {
            GeneralMessages.errorDialog(getString(R.string.login_problem_error), getActivity());
        }
    }

    @Override
    public void showErrorMessage(String errorMessage, String errorCode) {
        if(getActivity() == null){
            return;
        }

        // Any non-null code opens the session-opened dialogs, whatever its value; the presenter
        // passes a code only for that case. A null or empty message falls back to the generic
        // error text.
        if (errorCode == null){
            showSnackbar(mCoordinatorLayout,
                    TextUtils.isEmpty(errorMessage) ? getString(R.string.generic_error) : errorMessage,
                    Snackbar.LENGTH_LONG,
                    R.drawable.snackbar_background_error,
                    android.R.color.white);
        }else {
            createOpenSessionErrorDialog();
        }
    }

    @Override
    public void showWarningMessage(String message) {
        showSnackbar(mCoordinatorLayout,
                TextUtils.isEmpty(message) ? getString(R.string.generic_error) : message,
                Snackbar.LENGTH_LONG,
                R.drawable.snackbar_background_warning,
                R.color.colorPrimaryText);
    }

    @Override
    public void onItemClick(View view, Establishment establishment) {
        showProgress(true);

        // Fills the establishment's addresses string with the JSON form of its address list before
        // the presenter saves it; a serialisation failure is only printed, and the establishment
        // is still submitted with its previous addresses value.
        try {
            Gson gson = new Gson();
            String addresses = gson.toJson(establishment.getAddressesList());
            establishment.setAddresses(addresses);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Progress stays visible until the presenter reports the outcome through
        // showProgress(false).
        mPresenter.fetchCurrentUserAndOpenSession(establishment);
    }

    /**
     * First of two dialogs: a red title, the steps text with the admin website inserted and one
     * phrase in bold. It cannot be dismissed except by its button, which then opens the second
     * dialog.
     */
    private void createOpenSessionErrorDialog(){
        if(getActivity() == null){
            return;
        }

        final ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat
                .getColor(getActivity(), R.color.colorRed));

        String title = getString(R.string.title_session_opened);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(title);
        spannableStringBuilder.setSpan(
                foregroundColorSpan,
                0,
                title.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        String listOfSteps = getString(R.string.step_by_step_to_solve_session_opened_one,
                App.getAdminWebSite());

        View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_session_opened_error, null);
        TextView message = dialogLayout.findViewById(R.id.message);
        message.setText(ActivityUtils.
                makeSectionOfTextBold(listOfSteps, "siga esse passo"));

        new MaterialAlertDialogBuilder(getActivity(), R.style.AppTheme_AlertDialogCustom)
                .setTitle(spannableStringBuilder)
                .setView(dialogLayout)
                .setCancelable(false)
                .setPositiveButton(R.string.title_understand, (dialog, which) -> {
                    dialog.dismiss();
                    createOpenSessionErrorDialogTwo();
                }).create().show();
    }

    private void createOpenSessionErrorDialogTwo(){

        if(getActivity() == null){
            return;
        }

        final ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat
                .getColor(getActivity(), R.color.colorRed));

        String title = getString(R.string.title_session_opened);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(title);
        spannableStringBuilder.setSpan(
                foregroundColorSpan,
                0,
                title.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        String listOfSteps = getString(R.string.step_by_step_to_solve_session_opened_two,
                App.getAdminWebSite());

        View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_session_opened_error, null);
        // Reuses the first dialog's layout but hides its header and bolds three phrases; unlike
        // the first dialog it is cancelable, and it ends the chain.
        dialogLayout.findViewById(R.id.headerMessage).setVisibility(View.GONE);
        TextView message = dialogLayout.findViewById(R.id.message);
        message.setText(ActivityUtils.makeSectionOfTextBold(listOfSteps, "Sempre", "desinstalar", "trocar de aparelho"));

        new MaterialAlertDialogBuilder(getActivity(), R.style.AppTheme_AlertDialogCustom)
                .setTitle(spannableStringBuilder)
                .setView(dialogLayout)
                .setPositiveButton(R.string.title_understand, (dialog, which) -> {
                    dialog.dismiss();
                }).create().show();
    }

}
