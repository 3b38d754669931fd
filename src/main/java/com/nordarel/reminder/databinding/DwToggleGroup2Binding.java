/*
 * Inflates or wraps the dw_toggle_group_2 layout under a HorizontalScrollView root and exposes a
 * MaterialButtonToggleGroup plus one MaterialButton, btDW01. bind looks up btDW01 before tgDW and
 * throws a NullPointerException naming the first of the two it cannot find.
 */
package com.nordarel.reminder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.nordarel.reminder.R;

public final class DwToggleGroup2Binding implements ViewBinding {
  @NonNull
  private final HorizontalScrollView rootView;

  @NonNull
  public final MaterialButton btDW01;

  @NonNull
  public final MaterialButtonToggleGroup tgDW;

  private DwToggleGroup2Binding(@NonNull HorizontalScrollView rootView,
      @NonNull MaterialButton btDW01, @NonNull MaterialButtonToggleGroup tgDW) {
    this.rootView = rootView;
    this.btDW01 = btDW01;
    this.tgDW = tgDW;
  }

  @Override
  @NonNull
  public HorizontalScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DwToggleGroup2Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so no LayoutParams come from the root's XML layout_ attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DwToggleGroup2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dw_toggle_group_2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DwToggleGroup2Binding bind(@NonNull View rootView) {
    // Track the id being looked up so a missing view can be reported by its resource name.
    int id;
    missingId: {
      id = R.id.btDW01;
      // btDW01 is searched for from the root, not from inside tgDW, so this lookup succeeds
      // wherever the button sits below the root.
      MaterialButton btDW01 = ViewBindings.findChildViewById(rootView, id);
      if (btDW01 == null) {
        break missingId;
      }

      id = R.id.tgDW;
      MaterialButtonToggleGroup tgDW = ViewBindings.findChildViewById(rootView, id);
      if (tgDW == null) {
        break missingId;
      }

      // A root that is not a HorizontalScrollView makes this cast throw ClassCastException.
      return new DwToggleGroup2Binding((HorizontalScrollView) rootView, btDW01, tgDW);
    }
    // id names btDW01 or tgDW, whichever lookup returned null first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
