/*
 * Shows the budget preview for the PdfModel passed in its arguments and wires the host activity's
 * submit button to turn that preview into a PDF. onViewCreated reads the model, builds a
 * MyAbstractViewRenderer over the content_budget layout, binds its fields into this fragment's
 * content views, and hands that same renderer to CreateAndSharePdf when the button is pressed. The
 * phone number sent along is unmasked here and later validated and reduced to digits by
 * CreateAndSharePdf.
 */
package br.com.selrino.gestor.budget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.base.BaseFragment;
import br.com.selrino.gestor.databinding.FragmentBudgetBinding;
import br.com.selrino.gestor.model.PdfModel;
import br.com.selrino.gestor.utils.Mask;
import br.com.selrino.gestor.utils.MyAbstractViewRenderer;

import com.google.android.material.button.MaterialButton;

public class BudgetFragment extends BaseFragment {

  /**
   * Must hold the same string as BudgetActivity.EXTRA_PDF_MODEL, because the activity stores the
   * model under its own constant and this key reads it back.
   */
  protected static final String EXTRA_PDF_MODEL = "EXTRA_PDF_MODEL";

  private FragmentBudgetBinding mBinding;

  private MyAbstractViewRenderer mPage;

  private static final String FILE_NAME = "orcamento_servico";
  private CreateAndSharePdf mCreateAndSharePdf;

  public static BudgetFragment newInstance() {
    return new BudgetFragment();
  }

  @Override
  public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // The host activity's binding owns the submit button and coordinator layout, so without an
    // activity there is nothing to wire.
    if (getActivity() == null) return;

    MaterialButton mSubmitButton = ((BudgetActivity) getActivity()).getBinding().submitButton;
    mCreateAndSharePdf = new CreateAndSharePdf(getActivity());
    // Giving the coordinator layout lets a failed render show an error snackbar instead of only
    // logging.
    mCreateAndSharePdf.setCoordinatorLayout(((BudgetActivity) getActivity()).getBinding().mainContent);

    PdfModel pdfModel = null;
    String phoneNumber;

    if (getArguments() != null) {
      pdfModel = getArguments().getParcelable(EXTRA_PDF_MODEL);
    }

    // Without a model no renderer is built and no click listener is set, so the submit button does
    // nothing.
    if (pdfModel != null) {
      mPage = new MyAbstractViewRenderer(getActivity(), pdfModel, R.layout.content_budget);
      // A null phone becomes an empty string, which fails phone validation later and falls back to
      // the generic share chooser.
      if (pdfModel.getPhone() != null) {
        phoneNumber = Mask.unmask(pdfModel.getPhone());
      } else {
        phoneNumber = "";
      }
      mPage.bindServiceOrderData(
          mBinding.contentBudget.imgLogo,
          mBinding.contentBudget.establishmentName,
          mBinding.contentBudget.establishmentObs,
          mBinding.contentBudget.rps,
          mBinding.contentBudget.clientContent,
          mBinding.contentBudget.vehicleContent,
          mBinding.contentBudget.titleServices,
          mBinding.contentBudget.services,
          mBinding.contentBudget.titlePaymentType,
          mBinding.contentBudget.paymentType,
          mBinding.contentBudget.titleAmount,
          mBinding.contentBudget.amount,
          mBinding.contentBudget.localAndDate,
          mBinding.contentBudget.establishmentContact,
          mBinding.contentBudget.establishmentAddress,
          mBinding.contentBudget.titlePriceType,
          mBinding.contentBudget.priceType,
          mBinding.contentBudget.titleValueOfStay,
          mBinding.contentBudget.valueOfStay,
          mBinding.contentBudget.titleObs,
          mBinding.contentBudget.obs,
          mBinding.contentBudget.titleVehicleDamage,
          mBinding.contentBudget.vehicleDamageFound,
          mBinding.contentBudget.vehicleDamage,
          mBinding.contentBudget.titleDiscountAmount,
          mBinding.contentBudget.discountAmount,
          mBinding.contentBudget.titleSubtotalAmount,
          mBinding.contentBudget.subtotalAmount
      );

      // The lambda needs an effectively final variable, and phoneNumber is assigned in two
      // branches.
      String finalPhoneNumber = phoneNumber;
      mSubmitButton.setOnClickListener(v -> {
        // The renderer already bound for the preview is reused as the PDF page, so the PDF shows
        // the same data.
        mCreateAndSharePdf.generatePdf(FILE_NAME, mPage, finalPhoneNumber);
      });
    }
  }

  @Override
  protected View getFragmentLayout(LayoutInflater inflater, ViewGroup container) {
    mBinding = FragmentBudgetBinding.inflate(inflater, container, false);
    return mBinding.getRoot();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The binding is cleared when the view is destroyed, so no view is held after that point.
    mBinding = null;
  }
}
