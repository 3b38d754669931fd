/*
 * Inflates or wraps the ctg_toggle_group layout and exposes a Button, a MaterialButtonToggleGroup
 * and the HorizontalScrollView root, the last also as hswCategory. bind finds btCtgCall, then
 * casts the root, then finds tgCategory, and throws a NullPointerException naming the first id it
 * cannot find.
 */
package com.nordarel.reminder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButtonToggleGroup;
import com.nordarel.reminder.R;

public final class CtgToggleGroupBinding implements ViewBinding {
  @NonNull
  private final HorizontalScrollView rootView;

  @NonNull
  public final Button btCtgCall;

  @NonNull
  public final HorizontalScrollView hswCategory;

  @NonNull
  public final MaterialButtonToggleGroup tgCategory;

  private CtgToggleGroupBinding(@NonNull HorizontalScrollView rootView,
      @NonNull Button btCtgCall, @NonNull HorizontalScrollView hswCategory,
      @NonNull MaterialButtonToggleGroup tgCategory) {
    this.rootView = rootView;
    this.btCtgCall = btCtgCall;
    this.hswCategory = hswCategory;
    this.tgCategory = tgCategory;
  }

  @Override
  @NonNull
  public HorizontalScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static CtgToggleGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CtgToggleGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent only builds LayoutParams for the root; the addView below is what
    // attaches it.
    View root = inflater.inflate(R.layout.ctg_toggle_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CtgToggleGroupBinding bind(@NonNull View rootView) {
    // Track the id being looked up so a missing view can be reported by its resource name.
    int id;
    missingId: {
      id = R.id.btCtgCall;
      Button btCtgCall = ViewBindings.findChildViewById(rootView, id);
      if (btCtgCall == null) {
        break missingId;
      }

      // The cast sits between the lookups. With a wrong root type, a missing btCtgCall is reported
      // first, while a present btCtgCall leads to ClassCastException here before tgCategory is
      // checked.
      HorizontalScrollView hswCategory = (HorizontalScrollView) rootView;

      id = R.id.tgCategory;
      MaterialButtonToggleGroup tgCategory = ViewBindings.findChildViewById(rootView, id);
      if (tgCategory == null) {
        break missingId;
      }

      // rootView and hswCategory are the same object.
      return new CtgToggleGroupBinding((HorizontalScrollView) rootView, btCtgCall, hswCategory,
          tgCategory);
    }
    // id holds btCtgCall or tgCategory, never the root, since the root is never looked up by id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
