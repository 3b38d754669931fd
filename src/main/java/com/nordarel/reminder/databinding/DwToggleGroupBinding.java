/*
 * Inflates or wraps the dw_toggle_group layout, a HorizontalScrollView holding a LinearLayout,
 * loDW. bind finds loDW by id and throws a NullPointerException with its resource name when it is
 * absent.
 */
package com.nordarel.reminder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nordarel.reminder.R;

public final class DwToggleGroupBinding implements ViewBinding {
  @NonNull
  private final HorizontalScrollView rootView;

  @NonNull
  public final LinearLayout loDW;

  private DwToggleGroupBinding(@NonNull HorizontalScrollView rootView, @NonNull LinearLayout loDW) {
    this.rootView = rootView;
    this.loDW = loDW;
  }

  @Override
  @NonNull
  public HorizontalScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DwToggleGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DwToggleGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only guides LayoutParams; a true attachToParent with a null parent throws at
    // addView.
    View root = inflater.inflate(R.layout.dw_toggle_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DwToggleGroupBinding bind(@NonNull View rootView) {
    // Track the id being looked up so a missing view can be reported by its resource name.
    int id;
    missingId: {
      id = R.id.loDW;
      // findChildViewById returns null if rootView is not a ViewGroup, and that case is reported
      // here as loDW being absent.
      LinearLayout loDW = ViewBindings.findChildViewById(rootView, id);
      if (loDW == null) {
        break missingId;
      }

      // The cast runs only after loDW is found, so a wrong root type with loDW present throws
      // ClassCastException here.
      return new DwToggleGroupBinding((HorizontalScrollView) rootView, loDW);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
