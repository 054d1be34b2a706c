/*
 * Binds the fragment_initial layout, a NestedScrollView root holding text views for totals and
 * titles, linear and constraint containers, a Spinner, two MaterialButtons, an eye ImageView, a
 * divider View and an included pending-card layout. inflate builds the tree and passes the root to
 * bind, which resolves twenty-one IDs in a fixed order and returns a binding only when all of them
 * are found. The included layoutCardPending is wrapped in a LayoutCardPendingBinding, so its inner
 * views are reached through that object rather than through this one.
 */
package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selrino.gestor.R;

import com.google.android.material.button.MaterialButton;

public final class FragmentInitialBinding implements ViewBinding {
  /**
   * The root is a NestedScrollView rather than a FrameLayout, so getRoot returns a scrolling
   * container and the cast in bind requires the layout's top element to be one.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextView accountTotal;

  @NonNull
  public final LinearLayout closedCashierContainer;

  @NonNull
  public final LinearLayout closedCashierDetailContainer;

  @NonNull
  public final LinearLayout financialDetailContainer;

  @NonNull
  public final ConstraintLayout financialTotalContainer;

  @NonNull
  public final TextView financialTotalTitle;

  @NonNull
  public final ImageView iconEyes;

  @NonNull
  public final TextView info;

  @NonNull
  public final TextView initialCashierTitle;

  @NonNull
  public final TextView initialCashierValue;

  /**
   * Holds the nested binding for the included layout instead of the raw View found under the
   * layoutCardPending ID.
   */
  @NonNull
  public final LayoutCardPendingBinding layoutCardPending;

  @NonNull
  public final LinearLayout openedCashierContainer;

  @NonNull
  public final Spinner operationMode;

  @NonNull
  public final MaterialButton printClosingCashier;

  @NonNull
  public final ConstraintLayout revenueContainer;

  @NonNull
  public final TextView titleOperationMode;

  @NonNull
  public final TextView totalOperationalTitle;

  @NonNull
  public final TextView totalOperationalValue;

  @NonNull
  public final TextView vacancy;

  @NonNull
  public final MaterialButton viewAttachments;

  /**
   * Typed as plain View, so only generic View methods are available on it without a cast.
   */
  @NonNull
  public final View viewLine;

  /**
   * Parameters follow the fields' alphabetical order, and the call in bind passes them in that
   * same order; nine are TextView and four LinearLayout, so two swapped arguments of one type
   * would still compile and silently bind the wrong views.
   */
  private FragmentInitialBinding(@NonNull NestedScrollView rootView,
      @NonNull TextView accountTotal, @NonNull LinearLayout closedCashierContainer,
      @NonNull LinearLayout closedCashierDetailContainer,
      @NonNull LinearLayout financialDetailContainer,
      @NonNull ConstraintLayout financialTotalContainer, @NonNull TextView financialTotalTitle,
      @NonNull ImageView iconEyes, @NonNull TextView info, @NonNull TextView initialCashierTitle,
      @NonNull TextView initialCashierValue, @NonNull LayoutCardPendingBinding layoutCardPending,
      @NonNull LinearLayout openedCashierContainer, @NonNull Spinner operationMode,
      @NonNull MaterialButton printClosingCashier, @NonNull ConstraintLayout revenueContainer,
      @NonNull TextView titleOperationMode, @NonNull TextView totalOperationalTitle,
      @NonNull TextView totalOperationalValue, @NonNull TextView vacancy,
      @NonNull MaterialButton viewAttachments, @NonNull View viewLine) {
    this.rootView = rootView;
    this.accountTotal = accountTotal;
    this.closedCashierContainer = closedCashierContainer;
    this.closedCashierDetailContainer = closedCashierDetailContainer;
    this.financialDetailContainer = financialDetailContainer;
    this.financialTotalContainer = financialTotalContainer;
    this.financialTotalTitle = financialTotalTitle;
    this.iconEyes = iconEyes;
    this.info = info;
    this.initialCashierTitle = initialCashierTitle;
    this.initialCashierValue = initialCashierValue;
    this.layoutCardPending = layoutCardPending;
    this.openedCashierContainer = openedCashierContainer;
    this.operationMode = operationMode;
    this.printClosingCashier = printClosingCashier;
    this.revenueContainer = revenueContainer;
    this.titleOperationMode = titleOperationMode;
    this.totalOperationalTitle = totalOperationalTitle;
    this.totalOperationalValue = totalOperationalValue;
    this.vacancy = vacancy;
    this.viewAttachments = viewAttachments;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInitialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInitialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout parameters for the root even though false is passed; the root is
    // added to parent only afterward, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_initial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInitialBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the same alphabetical order as the fields, so when several views are missing,
    // the exception names the one earliest in that order; for example, with info and vacancy both
    // absent, the message names info.
    missingId: {
      id = R.id.accountTotal;
      TextView accountTotal = ViewBindings.findChildViewById(rootView, id);
      if (accountTotal == null) {
        break missingId;
      }

      id = R.id.closedCashierContainer;
      LinearLayout closedCashierContainer = ViewBindings.findChildViewById(rootView, id);
      if (closedCashierContainer == null) {
        break missingId;
      }

      // This resource ID is spelled closed_cashier_detail_container, unlike its camel-case field,
      // so a missing-view message shows that spelling rather than the field name.
      id = R.id.closed_cashier_detail_container;
      LinearLayout closedCashierDetailContainer = ViewBindings.findChildViewById(rootView, id);
      if (closedCashierDetailContainer == null) {
        break missingId;
      }

      id = R.id.financialDetailContainer;
      LinearLayout financialDetailContainer = ViewBindings.findChildViewById(rootView, id);
      if (financialDetailContainer == null) {
        break missingId;
      }

      id = R.id.financialTotalContainer;
      ConstraintLayout financialTotalContainer = ViewBindings.findChildViewById(rootView, id);
      if (financialTotalContainer == null) {
        break missingId;
      }

      id = R.id.financialTotalTitle;
      TextView financialTotalTitle = ViewBindings.findChildViewById(rootView, id);
      if (financialTotalTitle == null) {
        break missingId;
      }

      id = R.id.iconEyes;
      ImageView iconEyes = ViewBindings.findChildViewById(rootView, id);
      if (iconEyes == null) {
        break missingId;
      }

      id = R.id.info;
      TextView info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      id = R.id.initialCashierTitle;
      TextView initialCashierTitle = ViewBindings.findChildViewById(rootView, id);
      if (initialCashierTitle == null) {
        break missingId;
      }

      id = R.id.initialCashierValue;
      TextView initialCashierValue = ViewBindings.findChildViewById(rootView, id);
      if (initialCashierValue == null) {
        break missingId;
      }

      id = R.id.layoutCardPending;
      // Found as a plain View and handed to LayoutCardPendingBinding.bind before the remaining ten
      // lookups, so any error from that bind comes before a later missing ID is checked.
      View layoutCardPending = ViewBindings.findChildViewById(rootView, id);
      if (layoutCardPending == null) {
        break missingId;
      }
      LayoutCardPendingBinding binding_layoutCardPending = LayoutCardPendingBinding.bind(layoutCardPending);

      id = R.id.openedCashierContainer;
      LinearLayout openedCashierContainer = ViewBindings.findChildViewById(rootView, id);
      if (openedCashierContainer == null) {
        break missingId;
      }

      id = R.id.operationMode;
      // Typed as Spinner; a different widget under this ID makes the assignment throw
      // ClassCastException rather than breaking to the missing-ID path.
      Spinner operationMode = ViewBindings.findChildViewById(rootView, id);
      if (operationMode == null) {
        break missingId;
      }

      id = R.id.printClosingCashier;
      MaterialButton printClosingCashier = ViewBindings.findChildViewById(rootView, id);
      if (printClosingCashier == null) {
        break missingId;
      }

      id = R.id.revenueContainer;
      ConstraintLayout revenueContainer = ViewBindings.findChildViewById(rootView, id);
      if (revenueContainer == null) {
        break missingId;
      }

      id = R.id.titleOperationMode;
      TextView titleOperationMode = ViewBindings.findChildViewById(rootView, id);
      if (titleOperationMode == null) {
        break missingId;
      }

      id = R.id.totalOperationalTitle;
      TextView totalOperationalTitle = ViewBindings.findChildViewById(rootView, id);
      if (totalOperationalTitle == null) {
        break missingId;
      }

      id = R.id.totalOperationalValue;
      TextView totalOperationalValue = ViewBindings.findChildViewById(rootView, id);
      if (totalOperationalValue == null) {
        break missingId;
      }

      id = R.id.vacancy;
      TextView vacancy = ViewBindings.findChildViewById(rootView, id);
      if (vacancy == null) {
        break missingId;
      }

      id = R.id.viewAttachments;
      MaterialButton viewAttachments = ViewBindings.findChildViewById(rootView, id);
      if (viewAttachments == null) {
        break missingId;
      }

      id = R.id.viewLine;
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      // Every null check above breaks out before this point, so all twenty-one references passed
      // here are non-null; the cast still throws ClassCastException if the root is not a
      // NestedScrollView.
      return new FragmentInitialBinding((NestedScrollView) rootView, accountTotal,
          closedCashierContainer, closedCashierDetailContainer, financialDetailContainer,
          financialTotalContainer, financialTotalTitle, iconEyes, info, initialCashierTitle,
          initialCashierValue, binding_layoutCardPending, openedCashierContainer, operationMode,
          printClosingCashier, revenueContainer, titleOperationMode, totalOperationalTitle,
          totalOperationalValue, vacancy, viewAttachments, viewLine);
    }
    // Example message when vacancy is the first view not found: "Missing required view with ID:
    // br.com.selrino.gestor:id/vacancy".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
