/*
 * Holds typed references to the views of the fragment_login layout, so callers can reach them
 * without repeated id lookups. The inflate overloads build the view tree from that layout and hand
 * its root to bind. bind finds each required child by id, wraps the two included sub-layouts in
 * their own bindings, and passes everything to the private constructor. Every field is final and
 * set once. A binding either holds all of its views or is never created, because bind throws at
 * the first id it cannot find.
 */
package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.utils.ClearableEditText;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentLoginBinding implements ViewBinding {
  /**
   * Root of the inflated tree, exposed through getRoot; it is the same object as mainContent.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton btnLinkResetPassword;

  @NonNull
  public final MaterialButton btnLinkSignUp;

  @NonNull
  public final MaterialButton btnLogin;

  @NonNull
  public final CheckBox cbSavePassword;

  /**
   * Binding over the included loading layout, built from the child view whose id is contentLoading
   * rather than kept as a raw view.
   */
  @NonNull
  public final ContentLoadingBinding contentLoading;

  @NonNull
  public final ClearableEditText email;

  @NonNull
  public final LinearLayout lyCorpo;

  @NonNull
  public final FrameLayout mainContent;

  @NonNull
  public final TextInputEditText password;

  @NonNull
  public final TextInputLayout tiEmail;

  @NonNull
  public final TextInputLayout tiPassword;

  /**
   * Binding over the included logo layout, built from the child view whose id is v1.
   */
  @NonNull
  public final AppLogoBinding v1;

  private FragmentLoginBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton btnLinkResetPassword, @NonNull MaterialButton btnLinkSignUp,
      @NonNull MaterialButton btnLogin, @NonNull CheckBox cbSavePassword,
      @NonNull ContentLoadingBinding contentLoading, @NonNull ClearableEditText email,
      @NonNull LinearLayout lyCorpo, @NonNull FrameLayout mainContent,
      @NonNull TextInputEditText password, @NonNull TextInputLayout tiEmail,
      @NonNull TextInputLayout tiPassword, @NonNull AppLogoBinding v1) {
    this.rootView = rootView;
    this.btnLinkResetPassword = btnLinkResetPassword;
    this.btnLinkSignUp = btnLinkSignUp;
    this.btnLogin = btnLogin;
    this.cbSavePassword = cbSavePassword;
    this.contentLoading = contentLoading;
    this.email = email;
    this.lyCorpo = lyCorpo;
    this.mainContent = mainContent;
    this.password = password;
    this.tiEmail = tiEmail;
    this.tiPassword = tiPassword;
    this.v1 = v1;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root receives no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so parent only supplies layout params; the
    // addView below does any attaching, which means attachToParent true requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginBinding bind(@NonNull View rootView) {
    // Each lookup stores its id before searching, so after a break out of the labelled block, id
    // still names the view that was missing. Lookups run in field order, and only the first absent
    // view is reported.
    int id;
    missingId: {
      id = R.id.btnLinkResetPassword;
      MaterialButton btnLinkResetPassword = ViewBindings.findChildViewById(rootView, id);
      if (btnLinkResetPassword == null) {
        break missingId;
      }

      id = R.id.btnLinkSignUp;
      MaterialButton btnLinkSignUp = ViewBindings.findChildViewById(rootView, id);
      if (btnLinkSignUp == null) {
        break missingId;
      }

      id = R.id.btnLogin;
      MaterialButton btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.cbSavePassword;
      CheckBox cbSavePassword = ViewBindings.findChildViewById(rootView, id);
      if (cbSavePassword == null) {
        break missingId;
      }

      id = R.id.contentLoading;
      View contentLoading = ViewBindings.findChildViewById(rootView, id);
      if (contentLoading == null) {
        break missingId;
      }
      // The included layout is bound at once, so any failure inside that bind happens before the
      // remaining lookups here.
      ContentLoadingBinding binding_contentLoading = ContentLoadingBinding.bind(contentLoading);

      id = R.id.email;
      ClearableEditText email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.lyCorpo;
      LinearLayout lyCorpo = ViewBindings.findChildViewById(rootView, id);
      if (lyCorpo == null) {
        break missingId;
      }

      // No lookup is done for mainContent: it is the root itself. This cast, like the one in the
      // constructor call, requires the layout's root to be a FrameLayout.
      FrameLayout mainContent = (FrameLayout) rootView;

      id = R.id.password;
      TextInputEditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.tiEmail;
      TextInputLayout tiEmail = ViewBindings.findChildViewById(rootView, id);
      if (tiEmail == null) {
        break missingId;
      }

      id = R.id.tiPassword;
      TextInputLayout tiPassword = ViewBindings.findChildViewById(rootView, id);
      if (tiPassword == null) {
        break missingId;
      }

      id = R.id.v1;
      View v1 = ViewBindings.findChildViewById(rootView, id);
      if (v1 == null) {
        break missingId;
      }
      AppLogoBinding binding_v1 = AppLogoBinding.bind(v1);

      return new FragmentLoginBinding((FrameLayout) rootView, btnLinkResetPassword, btnLinkSignUp,
          btnLogin, cbSavePassword, binding_contentLoading, email, lyCorpo, mainContent, password,
          tiEmail, tiPassword, binding_v1);
    }
    // Reached only through a break. It turns the numeric id into its resource name, for example
    // package:id/btnLogin when btnLogin is absent, and reports it in a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
