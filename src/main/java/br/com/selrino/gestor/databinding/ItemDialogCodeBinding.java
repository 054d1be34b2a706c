/*
 * Wraps the item_dialog_code layout, whose root is itself an EditText, so bind does no child
 * lookup and rootView and qrCode hold the same object.
 */
package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import br.com.selrino.gestor.R;

public final class ItemDialogCodeBinding implements ViewBinding {
  @NonNull
  private final EditText rootView;

  @NonNull
  public final EditText qrCode;

  private ItemDialogCodeBinding(@NonNull EditText rootView, @NonNull EditText qrCode) {
    this.rootView = rootView;
    this.qrCode = qrCode;
  }

  @Override
  @NonNull
  public EditText getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDialogCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDialogCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; it is attached only when attachToParent is true, and
    // then parent must not be null.
    View root = inflater.inflate(R.layout.item_dialog_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDialogCodeBinding bind(@NonNull View rootView) {
    // This explicit check raises a NullPointerException naming rootView, even though the parameter
    // is marked non-null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type fails here with ClassCastException, not with a missing-view
    // message.
    EditText qrCode = (EditText) rootView;

    return new ItemDialogCodeBinding((EditText) rootView, qrCode);
  }
}
