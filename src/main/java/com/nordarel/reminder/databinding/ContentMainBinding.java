/*
 * Inflates or wraps the content_main layout under a NestedScrollView root and exposes an
 * ExpandableListView, a SwipeRefreshLayout, an ImageView and two TextViews. Each inflate path ends
 * in bind, which finds the five views by id in a fixed order and stops at the first one that is
 * absent, throwing a NullPointerException that names it. A returned binding therefore has all five
 * fields set.
 */
package com.nordarel.reminder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nordarel.reminder.R;

public final class ContentMainBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ExpandableListView elvMain;

  @NonNull
  public final ImageView imgEmptyLogo;

  @NonNull
  public final SwipeRefreshLayout loMainList;

  @NonNull
  public final TextView tvEmptyActive;

  @NonNull
  public final TextView tvEmptyDone;

  private ContentMainBinding(@NonNull NestedScrollView rootView,
      @NonNull ExpandableListView elvMain, @NonNull ImageView imgEmptyLogo,
      @NonNull SwipeRefreshLayout loMainList, @NonNull TextView tvEmptyActive,
      @NonNull TextView tvEmptyDone) {
    this.rootView = rootView;
    this.elvMain = elvMain;
    this.imgEmptyLogo = imgEmptyLogo;
    this.loMainList = loMainList;
    this.tvEmptyActive = tvEmptyActive;
    this.tvEmptyDone = tvEmptyDone;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent lets LayoutInflater apply the root's layout_ attributes; the view
    // joins the parent only through the addView below.
    View root = inflater.inflate(R.layout.content_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentMainBinding bind(@NonNull View rootView) {
    // Track the id being looked up so a missing view can be reported by its resource name.
    int id;
    // Breaking out of this block skips the constructor call and falls through to the throw, with
    // id naming the view that was not found.
    missingId: {
      id = R.id.elvMain;
      ExpandableListView elvMain = ViewBindings.findChildViewById(rootView, id);
      if (elvMain == null) {
        break missingId;
      }

      id = R.id.imgEmptyLogo;
      ImageView imgEmptyLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgEmptyLogo == null) {
        break missingId;
      }

      id = R.id.loMainList;
      // Lookups run in this order, so if both loMainList and tvEmptyDone were absent, only
      // loMainList would be reported.
      SwipeRefreshLayout loMainList = ViewBindings.findChildViewById(rootView, id);
      if (loMainList == null) {
        break missingId;
      }

      id = R.id.tvEmptyActive;
      TextView tvEmptyActive = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyActive == null) {
        break missingId;
      }

      id = R.id.tvEmptyDone;
      TextView tvEmptyDone = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyDone == null) {
        break missingId;
      }

      // The root must be a NestedScrollView, or this cast throws ClassCastException.
      return new ContentMainBinding((NestedScrollView) rootView, elvMain, imgEmptyLogo, loMainList,
          tvEmptyActive, tvEmptyDone);
    }
    // getResourceName gives the full resource name of id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
