/*
 * Binds the content_automation layout to typed fields: two image buttons, two linear-layout
 * containers, an inner constraint layout and several text views. inflate creates the tree and
 * passes it to bind. bind resolves each child by id in a fixed order and throws, naming the first
 * one absent. The instance keeps only these final references.
 */
package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selrino.gestor.R;

public final class ContentAutomationBinding implements ViewBinding {
  /**
   * Root of the tree, kept private and exposed only through getRoot; unlike the address binding,
   * no public field duplicates it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton addPrices;

  @NonNull
  public final ImageButton addService;

  @NonNull
  public final TextView automation;

  @NonNull
  public final LinearLayout containerPrices;

  @NonNull
  public final LinearLayout containerServices;

  @NonNull
  public final ConstraintLayout tableLayout;

  @NonNull
  public final TextView titlePriceType;

  @NonNull
  public final TextView titleService;

  @NonNull
  public final TextView tvInfo;

  @NonNull
  public final TextView tvInfoTwo;

  /**
   * Private: instances come only from bind, after every lookup has succeeded.
   */
  private ContentAutomationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton addPrices, @NonNull ImageButton addService, @NonNull TextView automation,
      @NonNull LinearLayout containerPrices, @NonNull LinearLayout containerServices,
      @NonNull ConstraintLayout tableLayout, @NonNull TextView titlePriceType,
      @NonNull TextView titleService, @NonNull TextView tvInfo, @NonNull TextView tvInfoTwo) {
    this.rootView = rootView;
    this.addPrices = addPrices;
    this.addService = addService;
    this.automation = automation;
    this.containerPrices = containerPrices;
    this.containerServices = containerServices;
    this.tableLayout = tableLayout;
    this.titlePriceType = titlePriceType;
    this.titleService = titleService;
    this.tvInfo = tvInfo;
    this.tvInfoTwo = tvInfoTwo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentAutomationBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentAutomationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent to get layout params but never attaches inside the inflater; when
    // attachToParent is true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.content_automation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after attaching, so a missing-child exception leaves the root already added
    // to the parent.
    return bind(root);
  }

  @NonNull
  public static ContentAutomationBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup breaks to the error path below with id still holding the failed id; the
    // return inside is reached only when all ten children exist.
    missingId: {
      // Lookups run in this fixed order, so when several views are absent only the earliest one in
      // this sequence is reported.
      id = R.id.addPrices;
      ImageButton addPrices = ViewBindings.findChildViewById(rootView, id);
      if (addPrices == null) {
        break missingId;
      }

      id = R.id.addService;
      ImageButton addService = ViewBindings.findChildViewById(rootView, id);
      if (addService == null) {
        break missingId;
      }

      id = R.id.automation;
      TextView automation = ViewBindings.findChildViewById(rootView, id);
      if (automation == null) {
        break missingId;
      }

      id = R.id.containerPrices;
      LinearLayout containerPrices = ViewBindings.findChildViewById(rootView, id);
      if (containerPrices == null) {
        break missingId;
      }

      id = R.id.containerServices;
      LinearLayout containerServices = ViewBindings.findChildViewById(rootView, id);
      if (containerServices == null) {
        break missingId;
      }

      // The lookup uses the layout's id table_layout, while the field is named tableLayout.
      id = R.id.table_layout;
      ConstraintLayout tableLayout = ViewBindings.findChildViewById(rootView, id);
      if (tableLayout == null) {
        break missingId;
      }

      id = R.id.titlePriceType;
      TextView titlePriceType = ViewBindings.findChildViewById(rootView, id);
      if (titlePriceType == null) {
        break missingId;
      }

      id = R.id.titleService;
      TextView titleService = ViewBindings.findChildViewById(rootView, id);
      if (titleService == null) {
        break missingId;
      }

      id = R.id.tvInfo;
      TextView tvInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvInfo == null) {
        break missingId;
      }

      id = R.id.tvInfoTwo;
      TextView tvInfoTwo = ViewBindings.findChildViewById(rootView, id);
      if (tvInfoTwo == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, after all lookups, so a root of another
      // type throws ClassCastException at this point.
      return new ContentAutomationBinding((ConstraintLayout) rootView, addPrices, addService,
          automation, containerPrices, containerServices, tableLayout, titlePriceType,
          titleService, tvInfo, tvInfoTwo);
    }
    // Converts the failed numeric id into its package:type/entry resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
