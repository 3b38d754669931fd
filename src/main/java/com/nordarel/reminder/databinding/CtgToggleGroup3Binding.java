/*
 * Inflates or wraps the ctg_toggle_group_3 layout, a HorizontalScrollView holding a LinearLayout
 * and a MaterialButtonToggleGroup. The root itself is exposed again as hswCategory, so that field
 * and getRoot return one view. bind resolves loCategory and then tgCategory, throwing a
 * NullPointerException that names whichever is absent first.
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

import com.google.android.material.button.MaterialButtonToggleGroup;
import com.nordarel.reminder.R;

public final class CtgToggleGroup3Binding implements ViewBinding {
  @NonNull
  private final HorizontalScrollView rootView;

  @NonNull
  public final HorizontalScrollView hswCategory;

  @NonNull
  public final LinearLayout loCategory;

  @NonNull
  public final MaterialButtonToggleGroup tgCategory;

  private CtgToggleGroup3Binding(@NonNull HorizontalScrollView rootView,
      @NonNull HorizontalScrollView hswCategory, @NonNull LinearLayout loCategory,
      @NonNull MaterialButtonToggleGroup tgCategory) {
    this.rootView = rootView;
    this.hswCategory = hswCategory;
    this.loCategory = loCategory;
    this.tgCategory = tgCategory;
  }

  @Override
  @NonNull
  public HorizontalScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static CtgToggleGroup3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CtgToggleGroup3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must not be null, since addView is called on it.
    View root = inflater.inflate(R.layout.ctg_toggle_group_3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CtgToggleGroup3Binding bind(@NonNull View rootView) {
    // Track the id being looked up so a missing view can be reported by its resource name.
    HorizontalScrollView hswCategory = (HorizontalScrollView) rootView;

    // hswCategory comes from a cast placed before this block, so a root that is not a
    // HorizontalScrollView throws ClassCastException before any lookup.
    int id;
    missingId: {
      id = R.id.loCategory;
      // findChildViewById searches only below the root, which is why the root is cast rather than
      // looked up.
      LinearLayout loCategory = ViewBindings.findChildViewById(rootView, id);
      if (loCategory == null) {
        break missingId;
      }

      id = R.id.tgCategory;
      MaterialButtonToggleGroup tgCategory = ViewBindings.findChildViewById(rootView, id);
      if (tgCategory == null) {
        break missingId;
      }

      return new CtgToggleGroup3Binding((HorizontalScrollView) rootView, hswCategory, loCategory,
          tgCategory);
    }
    // id still names loCategory or tgCategory, whichever lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
