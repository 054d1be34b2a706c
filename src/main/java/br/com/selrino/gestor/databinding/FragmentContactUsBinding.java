/*
 * Gives typed, non-null handles to the views of a contact screen. These include address, email and
 * phone texts with their icons, a message input with its layout, a card, and a floating button.
 * The inflate overloads build the tree from R.layout.fragment_contact_us and pass it to bind. bind
 * finds eleven required children by id, takes scrollView from the root itself, and then calls the
 * private constructor. A missing child makes bind throw a NullPointerException naming its id.
 */
package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selrino.gestor.R;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentContactUsBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextView address;

  @NonNull
  public final TextView contactUsMessage;

  @NonNull
  public final TextView email;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final ImageView icEmail;

  @NonNull
  public final ImageView icLocation;

  @NonNull
  public final ImageView icPhone;

  @NonNull
  public final MaterialCardView materialCardView;

  @NonNull
  public final TextInputEditText message;

  @NonNull
  public final TextView phone;

  /**
   * Refers to the same object as rootView, because bind takes it from the root instead of from a
   * child lookup.
   */
  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextInputLayout textInputLayout;

  /**
   * Private. bind is the only caller, and it passes the root twice: once as rootView and once as
   * scrollView.
   */
  private FragmentContactUsBinding(@NonNull NestedScrollView rootView, @NonNull TextView address,
      @NonNull TextView contactUsMessage, @NonNull TextView email,
      @NonNull FloatingActionButton fab, @NonNull ImageView icEmail, @NonNull ImageView icLocation,
      @NonNull ImageView icPhone, @NonNull MaterialCardView materialCardView,
      @NonNull TextInputEditText message, @NonNull TextView phone, @NonNull NestedScrollView scrollView,
      @NonNull TextInputLayout textInputLayout) {
    this.rootView = rootView;
    this.address = address;
    this.contactUsMessage = contactUsMessage;
    this.email = email;
    this.fab = fab;
    this.icEmail = icEmail;
    this.icLocation = icLocation;
    this.icPhone = icPhone;
    this.materialCardView = materialCardView;
    this.message = message;
    this.phone = phone;
    this.scrollView = scrollView;
    this.textInputLayout = textInputLayout;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentContactUsBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and false: no parent layout params are applied, and the view is returned
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentContactUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching here keeps root as the layout's top view instead of parent, which is the view
    // bind casts and searches.
    View root = inflater.inflate(R.layout.fragment_contact_us, parent, false);
    // With attachToParent true, parent must be non-null, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentContactUsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Lookups run in a fixed order and stop at the first gap. If address and phone are both
    // missing, only address is named.
    missingId: {
      id = R.id.address;
      TextView address = ViewBindings.findChildViewById(rootView, id);
      if (address == null) {
        break missingId;
      }

      id = R.id.contactUsMessage;
      TextView contactUsMessage = ViewBindings.findChildViewById(rootView, id);
      if (contactUsMessage == null) {
        break missingId;
      }

      id = R.id.email;
      TextView email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.icEmail;
      ImageView icEmail = ViewBindings.findChildViewById(rootView, id);
      if (icEmail == null) {
        break missingId;
      }

      id = R.id.icLocation;
      ImageView icLocation = ViewBindings.findChildViewById(rootView, id);
      if (icLocation == null) {
        break missingId;
      }

      id = R.id.icPhone;
      ImageView icPhone = ViewBindings.findChildViewById(rootView, id);
      if (icPhone == null) {
        break missingId;
      }

      id = R.id.materialCardView;
      MaterialCardView materialCardView = ViewBindings.findChildViewById(rootView, id);
      if (materialCardView == null) {
        break missingId;
      }

      id = R.id.message;
      TextInputEditText message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.phone;
      TextView phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }

      // The root itself is taken by a cast rather than by an id lookup. A root that is not a
      // NestedScrollView throws ClassCastException here, before textInputLayout is checked.
      NestedScrollView scrollView = (NestedScrollView) rootView;

      id = R.id.textInputLayout;
      TextInputLayout textInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayout == null) {
        break missingId;
      }

      // The repeated cast cannot fail at this point, since the scrollView cast above already
      // proved the root's type.
      return new FragmentContactUsBinding((NestedScrollView) rootView, address, contactUsMessage,
          email, fab, icEmail, icLocation, icPhone, materialCardView, message, phone, scrollView,
          textInputLayout);
    }
    // Reports the full resource name, e.g. "br.com.selrino.gestor:id/address". An id unknown to
    // the resources throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
