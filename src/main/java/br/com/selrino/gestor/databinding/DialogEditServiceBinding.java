/*
 * Holds the views of the dialog_edit_service layout as public final fields: a ConstraintLayout
 * root with a second ConstraintLayout inside it, several text views, an amount input with its
 * TextInputLayout, and two ImageButtons. inflate turns the layout resource into views and passes
 * the root to bind. bind resolves all nine children by id and calls the private constructor only
 * when each one exists. A missing view ends bind with a NullPointerException carrying that view's
 * resource name, so any instance has every field non-null.
 */
package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selrino.gestor.R;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class DialogEditServiceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView amount;

  /**
   * btnMinus and btnPlus are bare ImageButtons. No listeners are attached here, and nothing in
   * this class links them to counter or editAmount.
   */
  @NonNull
  public final ImageButton btnMinus;

  @NonNull
  public final ImageButton btnPlus;

  @NonNull
  public final TextView counter;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextInputEditText editAmount;

  /**
   * innerContainer is a separate ConstraintLayout found inside the root. getRoot returns the outer
   * one, never this one.
   */
  @NonNull
  public final ConstraintLayout innerContainer;

  @NonNull
  public final TextInputLayout tiAmount;

  @NonNull
  public final TextView title;

  private DialogEditServiceBinding(@NonNull ConstraintLayout rootView, @NonNull TextView amount,
      @NonNull ImageButton btnMinus, @NonNull ImageButton btnPlus, @NonNull TextView counter,
      @NonNull TextView description, @NonNull TextInputEditText editAmount,
      @NonNull ConstraintLayout innerContainer, @NonNull TextInputLayout tiAmount,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.amount = amount;
    this.btnMinus = btnMinus;
    this.btnPlus = btnPlus;
    this.counter = counter;
    this.description = description;
    this.editAmount = editAmount;
    this.innerContainer = innerContainer;
    this.tiAmount = tiAmount;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEditServiceBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root is inflated detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEditServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False makes the inflater return the layout root rather than parent, which is the view bind
    // needs.
    View root = inflater.inflate(R.layout.dialog_edit_service, parent, false);
    // parent is dereferenced only on this branch, so attachToParent set to true requires a
    // non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEditServiceBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this block to the throw below, with id left at the view
    // that was not found.
    missingId: {
      id = R.id.amount;
      TextView amount = ViewBindings.findChildViewById(rootView, id);
      if (amount == null) {
        break missingId;
      }

      id = R.id.btnMinus;
      ImageButton btnMinus = ViewBindings.findChildViewById(rootView, id);
      if (btnMinus == null) {
        break missingId;
      }

      id = R.id.btnPlus;
      ImageButton btnPlus = ViewBindings.findChildViewById(rootView, id);
      if (btnPlus == null) {
        break missingId;
      }

      id = R.id.counter;
      TextView counter = ViewBindings.findChildViewById(rootView, id);
      if (counter == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.editAmount;
      TextInputEditText editAmount = ViewBindings.findChildViewById(rootView, id);
      if (editAmount == null) {
        break missingId;
      }

      // The lookup only has to find a view with this id somewhere under rootView. Its
      // ConstraintLayout type is enforced by the assignment, which throws ClassCastException on a
      // mismatch.
      id = R.id.innerContainer;
      ConstraintLayout innerContainer = ViewBindings.findChildViewById(rootView, id);
      if (innerContainer == null) {
        break missingId;
      }

      id = R.id.tiAmount;
      TextInputLayout tiAmount = ViewBindings.findChildViewById(rootView, id);
      if (tiAmount == null) {
        break missingId;
      }

      // title is resolved only within this dialog's tree, so another layout using the same id does
      // not affect it. It is looked up last, so it is reported only when all other views were
      // present.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new DialogEditServiceBinding((ConstraintLayout) rootView, amount, btnMinus, btnPlus,
          counter, description, editAmount, innerContainer, tiAmount, title);
    }
    // If counter were the first view missing, the message would end in id/counter, which is the
    // package:type/entry form from getResourceName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
