/*
 * Inflates or wraps the child_list_item layout, whose root CardView is also exposed as
 * mcvChildItem. No child views are looked up, so bind only checks for null and casts.
 */
package com.nordarel.reminder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.nordarel.reminder.R;

public final class ChildListItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView mcvChildItem;

  private ChildListItemBinding(@NonNull CardView rootView, @NonNull CardView mcvChildItem) {
    this.rootView = rootView;
    this.mcvChildItem = mcvChildItem;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ChildListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChildListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.child_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChildListItemBinding bind(@NonNull View rootView) {
    // The explicit check gives a null argument a NullPointerException with the message rootView,
    // despite the NonNull annotation.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // mcvChildItem and the root are the same view; a root that is not a CardView throws
    // ClassCastException here.
    CardView mcvChildItem = (CardView) rootView;

    return new ChildListItemBinding((CardView) rootView, mcvChildItem);
  }
}
