/*
 * Inflates or wraps the dlg_password layout, a LinearLayout with a CheckBox, two EditTexts and a
 * TextView. Both inflate overloads end in bind, which finds the four views by id in order and
 * throws a NullPointerException naming the first one that is absent. A returned binding has every
 * field non-null.
 */
package com.nordarel.reminder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nordarel.reminder.R;

public final class DlgPasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox cbShowPassword;

  @NonNull
  public final EditText etConfirmation;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final TextView tvPwdDlgMsg;

  private DlgPasswordBinding(@NonNull LinearLayout rootView, @NonNull CheckBox cbShowPassword,
      @NonNull EditText etConfirmation, @NonNull EditText etPassword,
      @NonNull TextView tvPwdDlgMsg) {
    this.rootView = rootView;
    this.cbShowPassword = cbShowPassword;
    this.etConfirmation = etConfirmation;
    this.etPassword = etPassword;
    this.tvPwdDlgMsg = tvPwdDlgMsg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DlgPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DlgPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets LayoutInflater build the root's LayoutParams
    // without adding it; attaching happens below only when asked.
    View root = inflater.inflate(R.layout.dlg_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DlgPasswordBinding bind(@NonNull View rootView) {
    // Track the id being looked up so a missing view can be reported by its resource name.
    int id;
    // Lookups run in this fixed order, so if etConfirmation and tvPwdDlgMsg were both absent, the
    // exception would name only etConfirmation.
    missingId: {
      id = R.id.cbShowPassword;
      CheckBox cbShowPassword = ViewBindings.findChildViewById(rootView, id);
      if (cbShowPassword == null) {
        break missingId;
      }

      id = R.id.etConfirmation;
      EditText etConfirmation = ViewBindings.findChildViewById(rootView, id);
      if (etConfirmation == null) {
        break missingId;
      }

      id = R.id.etPassword;
      EditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.tvPwdDlgMsg;
      TextView tvPwdDlgMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvPwdDlgMsg == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new DlgPasswordBinding((LinearLayout) rootView, cbShowPassword, etConfirmation,
          etPassword, tvPwdDlgMsg);
    }
    // Reached only through a break; getResourceName turns id into its readable name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
