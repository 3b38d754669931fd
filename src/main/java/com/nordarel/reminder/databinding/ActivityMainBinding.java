/*
 * Inflates or wraps the activity_main layout and holds typed references to its app bar, toolbar,
 * tab layout, view pager and three floating action buttons. Both inflate overloads end in bind,
 * which can also be called on a view tree that already exists. bind looks up each required view by
 * id in a fixed order and throws as soon as one is absent, so a returned binding never holds a
 * null field.
 */
package com.nordarel.reminder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.nordarel.reminder.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final FloatingActionButton fabAddF;

  @NonNull
  public final FloatingActionButton fabGoBottomF;

  @NonNull
  public final FloatingActionButton fabGoTopF;

  @NonNull
  public final ViewPager pager;

  @NonNull
  public final TabLayout tablayout;

  @NonNull
  public final Toolbar toolbar;

  private ActivityMainBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull FloatingActionButton fabAddF, @NonNull FloatingActionButton fabGoBottomF,
      @NonNull FloatingActionButton fabGoTopF, @NonNull ViewPager pager,
      @NonNull TabLayout tablayout, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.fabAddF = fabAddF;
    this.fabGoBottomF = fabGoBottomF;
    this.fabGoTopF = fabGoTopF;
    this.pager = pager;
    this.tablayout = tablayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so LayoutInflater can build the root's LayoutParams. Attaching is
    // left to the addView below, which throws if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Track the id being looked up so a missing view can be reported by its resource name.
    int id;
    // Any failed lookup breaks to the code after this block with id still holding the id that was
    // not found, so only the first absent view in this order is reported.
    missingId: {
      id = R.id.app_bar;
      // findChildViewById searches below rootView, never the root itself, and returns null when
      // nothing has the id.
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.fabAddF;
      FloatingActionButton fabAddF = ViewBindings.findChildViewById(rootView, id);
      if (fabAddF == null) {
        break missingId;
      }

      id = R.id.fabGoBottomF;
      FloatingActionButton fabGoBottomF = ViewBindings.findChildViewById(rootView, id);
      if (fabGoBottomF == null) {
        break missingId;
      }

      id = R.id.fabGoTopF;
      FloatingActionButton fabGoTopF = ViewBindings.findChildViewById(rootView, id);
      if (fabGoTopF == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.tablayout;
      TabLayout tablayout = ViewBindings.findChildViewById(rootView, id);
      if (tablayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a CoordinatorLayout; another root type makes this cast throw
      // ClassCastException.
      return new ActivityMainBinding((CoordinatorLayout) rootView, appBar, fabAddF, fabGoBottomF,
          fabGoTopF, pager, tablayout, toolbar);
    }
    // getResourceName gives the readable package:type/entry name of the id for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
