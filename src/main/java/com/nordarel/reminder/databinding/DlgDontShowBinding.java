/*
 * Inflates or wraps the dlg_dont_show layout, a LinearLayout holding one CheckBox, cbNotShow. bind
 * finds the check box by id and throws a NullPointerException with its resource name if it is
 * absent, so a returned binding always holds it.
 */
package com.nordarel.reminder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nordarel.reminder.R;

public final class DlgDontShowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox cbNotShow;

  private DlgDontShowBinding(@NonNull LinearLayout rootView, @NonNull CheckBox cbNotShow) {
    this.rootView = rootView;
    this.cbNotShow = cbNotShow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DlgDontShowBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root without LayoutParams built from its XML layout_ attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DlgDontShowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done separately below; a null parent with attachToParent true throws there.
    View root = inflater.inflate(R.layout.dlg_dont_show, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DlgDontShowBinding bind(@NonNull View rootView) {
    // Track the id being looked up so a missing view can be reported by its resource name.
    int id;
    // With a single lookup, a break here always means cbNotShow was not found.
    missingId: {
      id = R.id.cbNotShow;
      CheckBox cbNotShow = ViewBindings.findChildViewById(rootView, id);
      if (cbNotShow == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new DlgDontShowBinding((LinearLayout) rootView, cbNotShow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
