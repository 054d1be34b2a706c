/*
 * Binds the dialog_change_service_order_entry layout, a ConstraintLayout with separate EditText
 * fields for an entry date and an entry time, their title and subtitle TextViews, and a Guideline.
 * Both inflate overloads delegate to bind. bind resolves the five children in declaration order
 * and builds the holder only after all of them are found. A missing child aborts with a
 * NullPointerException carrying its resource name.
 */
package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selrino.gestor.R;

public final class DialogChangeServiceOrderEntryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText entryDate;

  @NonNull
  public final TextView entryDateTitle;

  @NonNull
  public final EditText entryTime;

  /**
   * A Guideline draws nothing, yet bind still requires it to exist, so a layout without guideline3
   * makes bind throw.
   */
  @NonNull
  public final Guideline guideline3;

  @NonNull
  public final TextView subtitle;

  private DialogChangeServiceOrderEntryBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText entryDate, @NonNull TextView entryDateTitle, @NonNull EditText entryTime,
      @NonNull Guideline guideline3, @NonNull TextView subtitle) {
    this.rootView = rootView;
    this.entryDate = entryDate;
    this.entryDateTitle = entryDateTitle;
    this.entryTime = entryTime;
    this.guideline3 = guideline3;
    this.subtitle = subtitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogChangeServiceOrderEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChangeServiceOrderEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root rather than the parent; the manual
    // attach below needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_change_service_order_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChangeServiceOrderEntryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // id is updated before every lookup, so the error path below can report exactly which child
      // was missing.
      id = R.id.entryDate;
      EditText entryDate = ViewBindings.findChildViewById(rootView, id);
      if (entryDate == null) {
        break missingId;
      }

      id = R.id.entryDateTitle;
      TextView entryDateTitle = ViewBindings.findChildViewById(rootView, id);
      if (entryDateTitle == null) {
        break missingId;
      }

      id = R.id.entryTime;
      EditText entryTime = ViewBindings.findChildViewById(rootView, id);
      if (entryTime == null) {
        break missingId;
      }

      id = R.id.guideline3;
      // The lookup's result type is inferred from the variable, so a view with this id that is not
      // a Guideline throws ClassCastException here.
      Guideline guideline3 = ViewBindings.findChildViewById(rootView, id);
      if (guideline3 == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      // Reached only after all five lookups succeed; the root must be a ConstraintLayout for this
      // cast.
      return new DialogChangeServiceOrderEntryBinding((ConstraintLayout) rootView, entryDate,
          entryDateTitle, entryTime, guideline3, subtitle);
    }
    // Example: with entryDate, entryDateTitle and entryTime present but guideline3 absent, id
    // holds R.id.guideline3 and the message names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
