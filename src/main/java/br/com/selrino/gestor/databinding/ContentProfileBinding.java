/*
 * Gives typed access to the views of the content_profile layout: TextInputEditText fields, their
 * TextInputLayout counterparts, a RadioGroup, two RadioButtons, a Guideline and a TextView.
 * inflate inflates the layout and passes the root to bind. bind checks nineteen child ids in a
 * fixed order and throws a NullPointerException naming the first missing one. When all nineteen
 * are found, bind casts the root to ConstraintLayout and hands everything to the private
 * constructor, which stores the views in final fields.
 */
package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selrino.gestor.R;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ContentProfileBinding implements ViewBinding {
  /**
   * Root of the inflated layout; it has no public field of its own and is reached only through
   * getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextInputEditText cnpj;

  @NonNull
  public final TextInputEditText comments;

  @NonNull
  public final TextInputEditText cpf;

  @NonNull
  public final TextInputEditText dateOfBirth;

  @NonNull
  public final TextInputEditText email;

  /**
   * rdbCnpj and rdbCpf are exposed alongside this group, so callers can read the group's checked
   * id or act on either button directly.
   */
  @NonNull
  public final RadioGroup gbrCpfCnpj;

  @NonNull
  public final Guideline guideline4;

  @NonNull
  public final TextInputEditText name;

  @NonNull
  public final TextInputEditText phone;

  @NonNull
  public final TextView profile;

  @NonNull
  public final RadioButton rdbCnpj;

  @NonNull
  public final RadioButton rdbCpf;

  /**
   * Each ti field is a TextInputLayout looked up by its own id, independently of the
   * TextInputEditText fields.
   */
  @NonNull
  public final TextInputLayout tiBirthDate;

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
   * Private and called only from bind, so each instance has all twenty references set and
   * non-null.
   */
  private ContentProfileBinding(@NonNull ConstraintLayout rootView, @NonNull TextInputEditText cnpj,
      @NonNull TextInputEditText comments, @NonNull TextInputEditText cpf,
      @NonNull TextInputEditText dateOfBirth, @NonNull TextInputEditText email,
      @NonNull RadioGroup gbrCpfCnpj, @NonNull Guideline guideline4,
      @NonNull TextInputEditText name, @NonNull TextInputEditText phone, @NonNull TextView profile,
      @NonNull RadioButton rdbCnpj, @NonNull RadioButton rdbCpf,
      @NonNull TextInputLayout tiBirthDate, @NonNull TextInputLayout tiCnpj,
      @NonNull TextInputLayout tiComments, @NonNull TextInputLayout tiCpf,
      @NonNull TextInputLayout tiEmail, @NonNull TextInputLayout tiName,
      @NonNull TextInputLayout tiPhone) {
    this.rootView = rootView;
    this.cnpj = cnpj;
    this.comments = comments;
    this.cpf = cpf;
    this.dateOfBirth = dateOfBirth;
    this.email = email;
    this.gbrCpfCnpj = gbrCpfCnpj;
    this.guideline4 = guideline4;
    this.name = name;
    this.phone = phone;
    this.profile = profile;
    this.rdbCnpj = rdbCnpj;
    this.rdbCpf = rdbCpf;
    this.tiBirthDate = tiBirthDate;
    this.tiCnpj = tiCnpj;
    this.tiComments = tiComments;
    this.tiCpf = tiCpf;
    this.tiEmail = tiEmail;
    this.tiName = tiName;
    this.tiPhone = tiPhone;
  }

  /**
   * Returns the same ConstraintLayout that bind received, typed more narrowly than ViewBinding's
   * View.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // The result's root is detached, so the caller must add it to a container or set it as
    // content.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToParent is false lets the inflater resolve the root's layout
    // params against parent without adding it; attaching happens only through the explicit addView
    // below, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.content_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the root is attached, so a missing id still leaves the root added to parent.
    return bind(root);
  }

  @NonNull
  public static ContentProfileBinding bind(@NonNull View rootView) {
    int id;
    // Every null lookup breaks to the throw below with id still set to that lookup's resource id,
    // so the lookups act as a checklist and the first failure in this order is the one reported.
    missingId: {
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

      id = R.id.cpf;
      TextInputEditText cpf = ViewBindings.findChildViewById(rootView, id);
      if (cpf == null) {
        break missingId;
      }

      id = R.id.dateOfBirth;
      TextInputEditText dateOfBirth = ViewBindings.findChildViewById(rootView, id);
      if (dateOfBirth == null) {
        break missingId;
      }

      id = R.id.email;
      TextInputEditText email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.gbrCpfCnpj;
      // Assigned to RadioGroup through the generic return type; a view with this id but of another
      // class throws ClassCastException here, not the missing-view error.
      RadioGroup gbrCpfCnpj = ViewBindings.findChildViewById(rootView, id);
      if (gbrCpfCnpj == null) {
        break missingId;
      }

      id = R.id.guideline4;
      Guideline guideline4 = ViewBindings.findChildViewById(rootView, id);
      if (guideline4 == null) {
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

      id = R.id.profile;
      TextView profile = ViewBindings.findChildViewById(rootView, id);
      if (profile == null) {
        break missingId;
      }

      id = R.id.rdbCnpj;
      RadioButton rdbCnpj = ViewBindings.findChildViewById(rootView, id);
      if (rdbCnpj == null) {
        break missingId;
      }

      id = R.id.rdbCpf;
      RadioButton rdbCpf = ViewBindings.findChildViewById(rootView, id);
      if (rdbCpf == null) {
        break missingId;
      }

      id = R.id.tiBirthDate;
      TextInputLayout tiBirthDate = ViewBindings.findChildViewById(rootView, id);
      if (tiBirthDate == null) {
        break missingId;
      }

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

      // The root is cast to ConstraintLayout only after all nineteen lookups pass, so a missing
      // child is reported before a wrong root type is detected.
      return new ContentProfileBinding((ConstraintLayout) rootView, cnpj, comments, cpf,
          dateOfBirth, email, gbrCpfCnpj, guideline4, name, phone, profile, rdbCnpj, rdbCpf,
          tiBirthDate, tiCnpj, tiComments, tiCpf, tiEmail, tiName, tiPhone);
    }
    // Reached only after a break; for example, if the layout lacks the phone view, id holds
    // R.id.phone and the message ends with id/phone.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
