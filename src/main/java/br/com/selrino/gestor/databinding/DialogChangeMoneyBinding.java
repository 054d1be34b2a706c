/*
 * Wraps the dialog_change_money layout, whose root is itself a single TextView. bind therefore
 * needs no id lookup and exposes that one view twice, once as the root and once as change.
 */
package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import br.com.selrino.gestor.R;

public final class DialogChangeMoneyBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView change;

  private DialogChangeMoneyBinding(@NonNull TextView rootView, @NonNull TextView change) {
    this.rootView = rootView;
    this.change = change;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogChangeMoneyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChangeMoneyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_change_money, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChangeMoneyBinding bind(@NonNull View rootView) {
    // With no lookup there is no id to report, so a null root is rejected here with the parameter
    // name as the message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // change and rootView end up as the same TextView; a root of any other class fails with
    // ClassCastException.
    TextView change = (TextView) rootView;

    return new DialogChangeMoneyBinding((TextView) rootView, change);
  }
}
