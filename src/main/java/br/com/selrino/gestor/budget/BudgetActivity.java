/*
 * Shows a screen that hosts a BudgetFragment in the contentFrame container and passes it the
 * PdfModel received as an intent extra, under the same key, through the fragment's arguments.
 */
package br.com.selrino.gestor.budget;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.base.BaseActivity;
import br.com.selrino.gestor.databinding.ActivityBudgetBinding;
import br.com.selrino.gestor.model.PdfModel;
import br.com.selrino.gestor.utils.ActivityUtils;

public class BudgetActivity extends BaseActivity {

  public static final String EXTRA_PDF_MODEL = "EXTRA_PDF_MODEL";
  private ActivityBudgetBinding mBinding;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    BudgetFragment budgetFragment = (BudgetFragment)
        getSupportFragmentManager().findFragmentById(R.id.contentFrame);

    // A fragment already in contentFrame is reused, so a recreated activity does not stack a
    // second one; only a new fragment receives arguments.
    if (budgetFragment == null) {
      budgetFragment = BudgetFragment.newInstance();
      Bundle mBundle = new Bundle();
      if (getIntent().getParcelableExtra(EXTRA_PDF_MODEL) != null) {
        mBundle.putParcelable(EXTRA_PDF_MODEL, (PdfModel) getIntent().getParcelableExtra(EXTRA_PDF_MODEL));
      }
      budgetFragment.setArguments(mBundle);
      ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), budgetFragment, R.id.contentFrame);
    }

  }

  @Override
  protected View getLayoutResource() {
    // mBinding is only assigned here, so getToolbar and getBinding need this to have run first.
    mBinding = ActivityBudgetBinding.inflate(getLayoutInflater());
    return mBinding.getRoot();
  }

  @Override
  protected Toolbar getToolbar() {
    mBinding.contentToolbar.toolbar.setTitle(R.string.title_budget);
    return mBinding.contentToolbar.toolbar;
  }

  @Override
  protected boolean isDisplayHomeAsUpEnabled() {
    return true;
  }

  /**
   * The fragment reads the submit button and the coordinator layout through this binding.
   */
  public ActivityBudgetBinding getBinding() {
    return mBinding;
  }
}
