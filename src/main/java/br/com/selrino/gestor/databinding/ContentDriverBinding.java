/*
 * Holds typed references to the views of the content_driver layout: a scrolling form with two
 * cards, paired cnpj/cpf fields under a radio group, several text inputs with their
 * TextInputLayout wrappers, a phone button and an included address block. Both inflate overloads
 * inflate R.layout.content_driver and pass the root to bind. bind is the only path to an instance:
 * it resolves each required view by ID, builds a nested ContentAddressBinding for the included
 * block, and passes everything to the private constructor. If any view is absent, binding stops
 * with a NullPointerException naming the first missing ID. The fields are final and point at the
 * views found in the inflated hierarchy.
 */
package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selrino.gestor.R;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ContentDriverBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind fills it by casting the incoming view to NestedScrollView, so the
   * layout's top element must be of that type.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final MaterialCardView cardAddress;

  @NonNull
  public final MaterialCardView cardProfile;

  @NonNull
  public final TextInputEditText cnpj;

  @NonNull
  public final TextInputEditText comments;

  /**
   * A nested binding rather than a view, so the included address layout's own views are reached
   * through its fields. It is created by ContentAddressBinding.bind during this class's bind.
   */
  @NonNull
  public final ContentAddressBinding contentAddress;

  @NonNull
  public final TextInputEditText cpf;

  @NonNull
  public final TextInputEditText email;

  @NonNull
  public final RadioGroup gbrCpfCnpj;

  @NonNull
  public final Guideline guideline7;

  @NonNull
  public final ImageButton imgPhone;

  @NonNull
  public final ConstraintLayout innerContent;

  @NonNull
  public final ConstraintLayout mainContent;

  @NonNull
  public final TextInputEditText name;

  @NonNull
  public final TextInputEditText phone;

  @NonNull
  public final RadioButton radioCnpj;

  @NonNull
  public final RadioButton radioCpf;

  /**
   * Same object as rootView, because bind fills both from the one root cast. scrollView and
   * getRoot() therefore always refer to the same view.
   */
  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextInputLayout tiCnpj;

  @NonNull
  public final TextInputLayout tiComments;

  @NonNull
  public final TextInputLayout tiCpf;

  @NonNull
  public final TextInputLayout tiEmail;

  @NonNull
  public final TextInputLayout tiName;

  @NonNull
  public final TextInputLayout tiPhone;

  /**
   * Private, so instances come only from bind, directly or through inflate, which has already
   * checked every view. The constructor just stores the arguments.
   */
  private ContentDriverBinding(@NonNull NestedScrollView rootView,
      @NonNull MaterialCardView cardAddress, @NonNull MaterialCardView cardProfile,
      @NonNull TextInputEditText cnpj, @NonNull TextInputEditText comments,
      @NonNull ContentAddressBinding contentAddress, @NonNull TextInputEditText cpf,
      @NonNull TextInputEditText email, @NonNull RadioGroup gbrCpfCnpj,
      @NonNull Guideline guideline7, @NonNull ImageButton imgPhone,
      @NonNull ConstraintLayout innerContent, @NonNull ConstraintLayout mainContent,
      @NonNull TextInputEditText name, @NonNull TextInputEditText phone,
      @NonNull RadioButton radioCnpj, @NonNull RadioButton radioCpf,
      @NonNull NestedScrollView scrollView, @NonNull TextInputLayout tiCnpj,
      @NonNull TextInputLayout tiComments, @NonNull TextInputLayout tiCpf,
      @NonNull TextInputLayout tiEmail, @NonNull TextInputLayout tiName,
      @NonNull TextInputLayout tiPhone) {
    this.rootView = rootView;
    this.cardAddress = cardAddress;
    this.cardProfile = cardProfile;
    this.cnpj = cnpj;
    this.comments = comments;
    this.contentAddress = contentAddress;
    this.cpf = cpf;
    this.email = email;
    this.gbrCpfCnpj = gbrCpfCnpj;
    this.guideline7 = guideline7;
    this.imgPhone = imgPhone;
    this.innerContent = innerContent;
    this.mainContent = mainContent;
    this.name = name;
    this.phone = phone;
    this.radioCnpj = radioCnpj;
    this.radioCpf = radioCpf;
    this.scrollView = scrollView;
    this.tiCnpj = tiCnpj;
    this.tiComments = tiComments;
    this.tiCpf = tiCpf;
    this.tiEmail = tiEmail;
    this.tiName = tiName;
    this.tiPhone = tiPhone;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes get no container to build
   * LayoutParams from until it is added somewhere.
   */
  @NonNull
  public static ContentDriverBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentDriverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build LayoutParams suited to that parent, while
    // the add itself happens on the next step. When attachToParent is true, parent is dereferenced
    // there, so it must be non-null in that case.
    View root = inflater.inflate(R.layout.content_driver, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional add, so if a required view is missing the exception is thrown
    // with the root already attached to parent.
    return bind(root);
  }

  /**
   * Looks up the views in the order written and stores each ID in id before its search, so a null
   * result leaves the block with id naming that view. For example, if cnpj is absent, the
   * cardAddress and cardProfile lookups succeed, id is R.id.cnpj when the break runs, and the
   * message ends with that ID's resource name. Lookups go through ViewBindings.findChildViewById,
   * which searches among rootView's descendants.
   */
  @NonNull
  public static ContentDriverBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.cardAddress;
      MaterialCardView cardAddress = ViewBindings.findChildViewById(rootView, id);
      if (cardAddress == null) {
        break missingId;
      }

      id = R.id.cardProfile;
      MaterialCardView cardProfile = ViewBindings.findChildViewById(rootView, id);
      if (cardProfile == null) {
        break missingId;
      }

      id = R.id.cnpj;
      TextInputEditText cnpj = ViewBindings.findChildViewById(rootView, id);
      if (cnpj == null) {
        break missingId;
      }

      id = R.id.comments;
      TextInputEditText comments = ViewBindings.findChildViewById(rootView, id);
      if (comments == null) {
        break missingId;
      }

      // Found as a plain View because it is an included layout. Its inner views are checked by
      // ContentAddressBinding.bind on the next step, and that check can fail before later IDs
      // here, such as cpf, are looked up.
      id = R.id.contentAddress;
      View contentAddress = ViewBindings.findChildViewById(rootView, id);
      if (contentAddress == null) {
        break missingId;
      }
      ContentAddressBinding binding_contentAddress = ContentAddressBinding.bind(contentAddress);

      id = R.id.cpf;
      TextInputEditText cpf = ViewBindings.findChildViewById(rootView, id);
      if (cpf == null) {
        break missingId;
      }

      id = R.id.email;
      TextInputEditText email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.gbrCpfCnpj;
      RadioGroup gbrCpfCnpj = ViewBindings.findChildViewById(rootView, id);
      if (gbrCpfCnpj == null) {
        break missingId;
      }

      id = R.id.guideline7;
      Guideline guideline7 = ViewBindings.findChildViewById(rootView, id);
      if (guideline7 == null) {
        break missingId;
      }

      id = R.id.imgPhone;
      ImageButton imgPhone = ViewBindings.findChildViewById(rootView, id);
      if (imgPhone == null) {
        break missingId;
      }

      id = R.id.innerContent;
      ConstraintLayout innerContent = ViewBindings.findChildViewById(rootView, id);
      if (innerContent == null) {
        break missingId;
      }

      id = R.id.mainContent;
      ConstraintLayout mainContent = ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.name;
      TextInputEditText name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.phone;
      TextInputEditText phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }

      id = R.id.radioCnpj;
      RadioButton radioCnpj = ViewBindings.findChildViewById(rootView, id);
      if (radioCnpj == null) {
        break missingId;
      }

      id = R.id.radioCpf;
      RadioButton radioCpf = ViewBindings.findChildViewById(rootView, id);
      if (radioCpf == null) {
        break missingId;
      }

      // Taken from the root itself, not found among its descendants, so there is no null check.
      // The cast throws ClassCastException if the root is not a NestedScrollView.
      NestedScrollView scrollView = (NestedScrollView) rootView;

      id = R.id.tiCnpj;
      TextInputLayout tiCnpj = ViewBindings.findChildViewById(rootView, id);
      if (tiCnpj == null) {
        break missingId;
      }

      id = R.id.tiComments;
      TextInputLayout tiComments = ViewBindings.findChildViewById(rootView, id);
      if (tiComments == null) {
        break missingId;
      }

      id = R.id.tiCpf;
      TextInputLayout tiCpf = ViewBindings.findChildViewById(rootView, id);
      if (tiCpf == null) {
        break missingId;
      }

      id = R.id.tiEmail;
      TextInputLayout tiEmail = ViewBindings.findChildViewById(rootView, id);
      if (tiEmail == null) {
        break missingId;
      }

      id = R.id.tiName;
      TextInputLayout tiName = ViewBindings.findChildViewById(rootView, id);
      if (tiName == null) {
        break missingId;
      }

      id = R.id.tiPhone;
      TextInputLayout tiPhone = ViewBindings.findChildViewById(rootView, id);
      if (tiPhone == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The arguments must follow the constructor's
      // parameter order, since many neighbours share a type and a swap would still compile.
      return new ContentDriverBinding((NestedScrollView) rootView, cardAddress, cardProfile, cnpj,
          comments, binding_contentAddress, cpf, email, gbrCpfCnpj, guideline7, imgPhone,
          innerContent, mainContent, name, phone, radioCnpj, radioCpf, scrollView, tiCnpj,
          tiComments, tiCpf, tiEmail, tiName, tiPhone);
    }
    // Reached only through a break, so id holds the missing view's ID. getResourceName turns that
    // ID into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
